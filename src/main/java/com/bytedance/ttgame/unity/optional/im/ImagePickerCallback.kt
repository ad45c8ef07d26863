/*
 * Receives the file paths that ImagePicker resolves from picked images.
 */
package com.bytedance.ttgame.unity.optional.im

interface ImagePickerCallback {
    fun onResult(paths: List<String>)
}
