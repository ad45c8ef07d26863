package com.bytedance.bdlocation.client;

/** Why the location library gave no fix: no provider, no point before the timeout, or a geocode failure. */
public class BDLocationException extends Exception {
    /**
     * The message names the failed step. The cause is kept where an exception was caught.
     */
    public BDLocationException(String message) {
        super(message);
    }

    public BDLocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
