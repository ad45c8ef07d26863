/*
 * Callback that hands a single Scene object back to its caller.
 */
package app.optional.rn;

import com.bytedance.ttgame.rn.model.Scene;

public interface IconSceneCallback {
    void onScene(Scene scene);
}
