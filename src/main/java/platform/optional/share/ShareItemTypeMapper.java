/*
 * Maps each SharePlatformType constant to the TTShareItemType constant of the same name with a
 * single switch. The mapping keeps no state, so the same input always gives the same output.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import app.main.SharePlatformType;

/**
 * 分享平台枚举到 TTSDK {@link TTShareItemType} 的纯映射；未知平台或 null 返回 null。
 */
public class ShareItemTypeMapper {

    public static TTShareItemType toShareItemType(SharePlatformType platform) {
        // This check is needed because switching on a null enum throws a NullPointerException.
        if (platform == null) return null;
        switch (platform) {
            case WX:            return TTShareItemType.WX;
            case WX_TIMELINE:   return TTShareItemType.WX_TIMELINE;
            case QQ:            return TTShareItemType.QQ;
            case QZONE:         return TTShareItemType.QZONE;
            case SYSTEM:        return TTShareItemType.SYSTEM;
            case COPY_LINK:     return TTShareItemType.COPY_LINK;
            case DINGDING:      return TTShareItemType.DINGDING;
            case DOUYIN:        return TTShareItemType.DOUYIN;
            case DOUYIN_IM:     return TTShareItemType.DOUYIN_IM;
            case WEIBO:         return TTShareItemType.WEIBO;
            case FACEBOOK:      return TTShareItemType.FACEBOOK;
            case LINE:          return TTShareItemType.LINE;
            case WHATSAPP:      return TTShareItemType.WHATSAPP;
            case INSTAGRAM:     return TTShareItemType.INSTAGRAM;
            case TIKTOK:        return TTShareItemType.TIKTOK;
            case TWITTER:       return TTShareItemType.TWITTER;
            case KAKAO:         return TTShareItemType.KAKAO;
            case SNAPCHAT:      return TTShareItemType.SNAPCHAT;
            case IMAGE_SHARE:   return TTShareItemType.IMAGE_SHARE;
            case MESSENGER:     return TTShareItemType.MESSENGER;
            case TOUTIAO:       return TTShareItemType.TOUTIAO;
            // Any constant without a case above maps to null, so callers must handle a null
            // result.
            default:            return null;
        }
    }
}
