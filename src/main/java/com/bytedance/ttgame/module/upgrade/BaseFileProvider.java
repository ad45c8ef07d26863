/*
 * Subclass of FileProvider with no behavior of its own.
 */
package com.bytedance.ttgame.module.upgrade;

import android.support.v4.content.FileProvider;

public class BaseFileProvider extends FileProvider {

}
