// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.creative.exceptions;

/** A media file that Snapchat does not take: empty, missing or too large. */
public class SnapMediaSizeException extends Exception {
    public SnapMediaSizeException(String message) {
        super(message);
    }
}
