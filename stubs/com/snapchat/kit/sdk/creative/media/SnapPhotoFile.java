// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.creative.media;

import java.io.File;

/** A photo to send to Snapchat. */
public class SnapPhotoFile {
    private final File file;

    SnapPhotoFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
