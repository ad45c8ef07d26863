package com.bytedance.unbridge.exception;

/**
 * Thrown while a module registers when one of its callNames is already taken.
 */
public class MethodExistException extends RuntimeException {
    public MethodExistException(){}

    public MethodExistException(String message) {
        super(message);
    }
}
