/*
 * Singleton created on first getInstance through the holder class. Each register call adds a new
 * AppInfoBridgeModule to WebBinder.
 */
package app.main;

public final class AppInfoModuleRegistrar implements ModuleRegistrar {
    private AppInfoModuleRegistrar() {
    }

    static class Holder {
        static AppInfoModuleRegistrar INSTANCE = new AppInfoModuleRegistrar();

        private Holder() {
        }
    }

    public static AppInfoModuleRegistrar getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void register() {
        WebBinder.INSTANCE.registerModule(new AppInfoBridgeModule());
    }
}
