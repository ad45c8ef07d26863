/*
 * Declares a hook for loading native libraries. DefaultSoLoader logs at debug level and then
 * delegates to System.loadLibrary.
 */
package optional.push;

public interface SoLoader {
    void loadLibrary(String libName);

    public static class DefaultSoLoader implements SoLoader {
        @Override
        public void loadLibrary(String str) {
            // Checking the flag first skips the debug call when debugging is off.
            if (GlobalLogHolder.getLogger().isDebugEnabled()) {
                GlobalLogHolder.getLogger().debug("load so library by DefaultSoLoader");
            }
            // Takes a bare library name, without the "lib" prefix or ".so" suffix, and throws
            // UnsatisfiedLinkError if the library cannot be found.
            System.loadLibrary(str);
        }
    }
}
