/*
 * One-method contract reporting whether something is ready.
 */
package app.main;

public  interface Gate {
    boolean isReady();
}
