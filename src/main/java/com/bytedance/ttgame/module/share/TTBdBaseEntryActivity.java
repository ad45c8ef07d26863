/*
 * Declares nothing of its own; all of its behaviour is inherited from BaseTikTokEntryActivity.
 */
package com.bytedance.ttgame.module.share;

import com.bytedance.ug.sdk.share.channel.tiktok.view.BaseTikTokEntryActivity;

public class TTBdBaseEntryActivity extends BaseTikTokEntryActivity {
}
