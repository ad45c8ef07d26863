/*
 * Maps each media kind to the wildcard MIME string stored in MediaStore.
 */
package app.main

enum class MimeType(val value: String) {
    MIME_TYPE_IMAGE("image/*"),
    MIME_TYPE_VIDEO("video/*")
}
