/*
 * Contract of the GPM monitor service: call init first, then optionally register a callback before
 * requesting graphic levels or filling log headers.
 */
package com.bytedance.ttgame.module.gpm.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用GPM请求云控性能接口
 */
public interface IGPMMonitorService extends IService {
     void init(Context context);
     void setRequestCouldCallback(IRequestCloudCallback callback);
     /**
      * Returns a level synchronously. When the GPU model is non-empty, the fetched level arrives
      * later through the callback set by setRequestCouldCallback.
      */
     int requestGraphicLevel(String gpu_model);

    void setGPMHeader(JSONObject jsonObject) throws JSONException;
}
