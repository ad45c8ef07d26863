/*
 * Names the five states a connection strategy reports through getState.
 */
package app.main;

public enum  ConnectionState3 {
    ACTIVE, SECONDARY_ACTIVE, PLUMB, STABLE, IDLE
}
