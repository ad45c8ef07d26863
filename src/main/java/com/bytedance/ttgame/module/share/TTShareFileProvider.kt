/*
 * Adds nothing to FileProvider; the subclass can be declared separately in a manifest.
 */
package com.bytedance.ttgame.module.share

import android.support.v4.content.FileProvider

class TTShareFileProvider : FileProvider() {
}
