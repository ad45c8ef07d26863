// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

/** Bytes read from the network, with their MIME type. */
public interface TypedInput {
    String mimeType();

    long length();

    InputStream in() throws IOException;
}
