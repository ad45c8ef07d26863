/*
 * Lazily created singleton string cache, built when getInstance first loads Holder.
 */
package app.main;

public class StringCache extends BaseCache<String> {

    static class Holder {
        private static StringCache INSTANCE = new StringCache();

        private Holder() {}
    }

    public static StringCache getInstance() {
        return Holder.INSTANCE;
    }
}
