package app.main;

import java.io.InputStream;

/** A source that opens its content as a stream on each call; release frees what it holds. */
public interface InputStreamSource {
    InputStream getInputStream();

    void release();
}
