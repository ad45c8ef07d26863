package com.bytedance.ttgame.module.fileupload.api;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.Map;

/** Uploads the game's files to the game server; the callback comes on the main thread. */
public interface IFileUploadService extends IService {
    /**
     * The file is read on a background thread, and params go as extra query pairs.
     */
    void uploadFileAtPath(String type, String scene, Map<String, String> params, String path, Callback callback);
}
