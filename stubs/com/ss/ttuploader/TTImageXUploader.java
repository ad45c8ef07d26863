// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads its files on a thread of its own to the domain it is given, with the upload token as
 * the X-Upload-Token header; the bytes come from the data reader when one is set, else the file.
 */
public class TTImageXUploader {
    private String[] files = new String[0];
    private String token;
    private String domain;
    private TTImageXUploaderListener listener;
    private TTMediaDataReader reader;
    private int enableHttps;
    private int fileRetryCount;
    private int sliceTimeout;
    private volatile boolean closed;

    public void setUploadToken(String token) {
        this.token = token;
    }

    public void setEnableHttps(int enable) {
        enableHttps = enable;
    }

    public void setFilePath(int count, String[] paths) {
        files = paths == null ? new String[0] : paths.clone();
    }

    public void setImageUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setListener(TTImageXUploaderListener listener) {
        this.listener = listener;
    }

    public void setMediaDataReader(TTMediaDataReader reader, int count) {
        this.reader = reader;
    }

    public void setFileRetryCount(int count) {
        fileRetryCount = count;
    }

    public void setSliceTimeout(int seconds) {
        sliceTimeout = seconds;
    }

    /** Files go in one piece, so the slice and socket settings change nothing here. */
    public void setSliceReTryCount(int count) {
    }

    public void setSocketNum(int count) {
    }

    public void setMaxFailTime(int seconds) {
    }

    public void start() {
        closed = false;
        Thread thread = new Thread(this::run, "ttuploader-imagex");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops telling the listener; an upload under way ends unreported. */
    public void close() {
        closed = true;
    }

    private void run() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Upload-Token", token);
        for (int i = 0; i < files.length && !closed; i++) {
            final int index = i;
            TTImageXInfo info = new TTImageXInfo();
            info.mFileIndex = i;
            long begin = System.currentTimeMillis();
            String name = new File(files[i]).getName();
            long size = 0;
            try {
                byte[] data = read(i);
                size = data.length;
                JSONObject answer = UploadTransport.send(domain, enableHttps == 1, headers, "image", name, data,
                        sliceTimeout, fileRetryCount, (done, total) -> {
                            info.mProgress = total == 0 ? 100 : done * 100 / total;
                            notify(1, info.mProgress, info);
                        });
                info.mStoreUri = answer.optString("store_uri");
                info.mMediaInfo = answer.toString();
                UploadEventManager.instance.add("imagex", name, 0, size, System.currentTimeMillis() - begin);
                notify(3, index, info);
            } catch (IOException | UploadTransport.Failure e) {
                info.mErrcode = e instanceof UploadTransport.Failure ? ((UploadTransport.Failure) e).code : -1;
                UploadEventManager.instance.add("imagex", name, info.mErrcode, size, System.currentTimeMillis() - begin);
                notify(4, index, info);
            }
        }
    }

    private byte[] read(int index) throws IOException, UploadTransport.Failure {
        if (reader == null) {
            File file = new File(files[index]);
            if (!file.isFile()) {
                throw new UploadTransport.Failure(-2, "no file " + file);
            }
            return Files.readAllBytes(file.toPath());
        }
        if (reader.open(index) < 0) {
            throw new UploadTransport.Failure(-2, "data reader did not open " + files[index]);
        }
        try {
            long size = reader.getValue(index, 0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int n;
            while (out.size() < size && (n = reader.read(index, out.size(), buffer, buffer.length)) > 0) {
                out.write(buffer, 0, n);
            }
            if (out.size() < size) {
                throw new UploadTransport.Failure(-3, "data reader ended at " + out.size() + " of " + size);
            }
            return out.toByteArray();
        } finally {
            reader.close(index);
        }
    }

    private void notify(int what, long value, TTImageXInfo info) {
        if (!closed && listener != null) {
            listener.onNotify(what, value, info);
        }
    }
}
