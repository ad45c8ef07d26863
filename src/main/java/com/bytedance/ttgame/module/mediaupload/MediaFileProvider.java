/*
 * Exposes FileProvider under its own class with its behavior unchanged.
 */
package com.bytedance.ttgame.module.mediaupload;

import android.support.v4.content.FileProvider;

public class MediaFileProvider extends FileProvider {
}
