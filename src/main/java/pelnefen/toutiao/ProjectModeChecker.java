/*
 * Contract answering whether project mode is active.
 */
package pelnefen.toutiao;

public interface ProjectModeChecker {
    boolean isProjectMode();
}
