/*
 * Hook asked whether a connection is up; ImServiceLocator stores one.
 */
package optional.im;

public interface ConnectionChecker {
    boolean isConnected();
}
