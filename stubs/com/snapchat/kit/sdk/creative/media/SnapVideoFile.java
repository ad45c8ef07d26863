// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.creative.media;

import java.io.File;

/** A video to send to Snapchat. */
public class SnapVideoFile {
    private final File file;

    SnapVideoFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
