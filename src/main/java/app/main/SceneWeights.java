/*
 * Holds one process-wide map from scene name to integer weight, which the static initializer seeds
 * with one entry and put can extend.
 */
package app.main;

import java.util.HashMap;

public final class SceneWeights {

    private static HashMap<String, Integer> sWeights = new HashMap<>();

    static {
        initWeights();
    }

    public static void put(String scene, int weight) {
        sWeights.put(scene, weight);
    }

    private static void initWeights() {
        put("xx", 12334);
    }

    /**
     * Returns the live map itself, so changes through it affect every later getWeight lookup;
     * getWeight gives null for an unknown scene.
     */
    public static HashMap<String, Integer> getWeights() {
        return sWeights;
    }

    public static Integer getWeight(String scene) {
        return sWeights.get(scene);
    }

}
