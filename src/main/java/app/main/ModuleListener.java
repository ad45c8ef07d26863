/*
 * Observer contract told when a Module is added, started, stopped or removed.
 */
package app.main;

public interface ModuleListener {

    void onModuleAdded(Module module);

    void onModuleStarted(Module module);

    void onModuleStopped(Module module);

    void onModuleRemoved(Module module);
}
