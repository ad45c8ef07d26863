package com.bytedance.ttgame.module.share.api.callback;

import java.util.List;

/**
 * 抖音AppLink相关回调
 */
public interface TTCallBackForAppLink {
    /**
     * 处理透传的链接
     */
    boolean dealWithSchema(String shortUrl);

    /**
     * 返回使用AppLink需要处理的Hosts列表
     */
    List<String> getHostList();
}
