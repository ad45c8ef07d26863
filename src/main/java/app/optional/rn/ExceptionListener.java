/*
 * Receives exceptions that ModuleExceptionHandler forwards once a listener is attached.
 */
package app.optional.rn;

public interface ExceptionListener {
    void onException(Exception e);
}
