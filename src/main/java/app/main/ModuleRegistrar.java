package app.main;

/**
 * Implemented by singletons that add their bridge modules to a manager.
 */
public interface ModuleRegistrar {
    // Registers this registrar's bridge modules
    void register();
}
