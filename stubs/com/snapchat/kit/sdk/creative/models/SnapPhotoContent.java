// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapPhotoFile;

/** A photo snap. */
public class SnapPhotoContent extends SnapContent {
    public SnapPhotoContent(SnapPhotoFile photo) {
        super(photo.getFile(), "image/*");
    }
}
