/*
 * Wraps the system ClipboardManager to read, write and clear plain text.
 */
package com.bytedance.ttgame.sdk.module.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** The phone's clipboard text (where an invitation code is copied), and clearing it once read. */
object ClipboardUtils {
    fun getText(context: Context): String {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return ""
        val clip = manager.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        // Only the first item counts, and it is coerced to text so a URI or intent item still
        // yields a string; a missing service, no clip or an empty clip gives an empty string.
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    fun setText(context: Context, label: String, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    fun clear(context: Context) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // Clearing writes an empty plain-text clip instead of removing the clip, so a later
        // getText returns an empty string.
        manager.setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
