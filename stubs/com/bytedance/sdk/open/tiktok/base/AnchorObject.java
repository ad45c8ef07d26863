// Stand-in for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok.base;

/** The anchor shown with a TikTok share. */
public class AnchorObject {
}
