// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapVideoFile;

/** A video snap. */
public class SnapVideoContent extends SnapContent {
    public SnapVideoContent(SnapVideoFile video) {
        super(video.getFile(), "video/*");
    }
}
