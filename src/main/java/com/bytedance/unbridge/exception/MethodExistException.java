package com.bytedance.unbridge.exception;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class MethodExistException extends Exception {
    public MethodExistException(){}

    public MethodExistException(String message) {
        super(message);
    }
}
