// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

/** Bytes to send as a request body, with their MIME type (null when none is given). */
public interface TypedOutput {
    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
