/*
 * Declares a single-method source that returns a build identifier string.
 */
package app.main;

public interface BuildIdProvider {
    String getBuildId();
}
