// Small replacement for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

/** The videos of a share, as paths or content URIs. */
public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
