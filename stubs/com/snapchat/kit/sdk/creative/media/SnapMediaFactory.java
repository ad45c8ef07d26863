// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.creative.media;

import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;

import java.io.File;

/** Checks a file against Snapchat's limits and wraps it as a photo or a video. */
public class SnapMediaFactory {
    static final long MAX_PHOTO_BYTES = 15L * 1024 * 1024;
    static final long MAX_VIDEO_BYTES = 300L * 1024 * 1024;

    public SnapPhotoFile getSnapPhotoFromFile(File file) throws SnapMediaSizeException {
        check(file, MAX_PHOTO_BYTES);
        return new SnapPhotoFile(file);
    }

    public SnapVideoFile getSnapVideoFromFile(File file) throws SnapMediaSizeException {
        check(file, MAX_VIDEO_BYTES);
        return new SnapVideoFile(file);
    }

    private static void check(File file, long maxBytes) throws SnapMediaSizeException {
        if (file == null || !file.isFile() || file.length() == 0) {
            throw new SnapMediaSizeException("No media at " + file);
        }
        if (file.length() > maxBytes) {
            throw new SnapMediaSizeException("Media larger than " + maxBytes + " bytes: " + file);
        }
    }
}
