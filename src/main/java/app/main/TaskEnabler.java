/*
 * Callback through which startup work signals that queued update tasks may now run.
 */
package app.main;

interface TaskEnabler {
    void enableTasks();
}
