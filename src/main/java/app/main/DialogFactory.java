/*
 * Singleton factory that maps a TokenInfo's type to one of the BaseTokenDialog subclasses, falling
 * back to the text-only dialog when the token has no pictures.
 */
package app.main;

import android.app.Activity;

/**
 * Token分享对话框工厂
 */
public class DialogFactory {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_IMAGE_ARTICLE = 1;
    private static final int TYPE_IMAGE_ARTICLE_ALT = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_TIKTOK = 4;
    private static final int TYPE_TEXT_ARTICLE = 5;

    private DialogFactory() {
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first loaded, which happens on the
     * first call here.
     */
    public static DialogFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据tokenInfo创建对应token布局对话框
     *
     * @param tokenInfo token信息数据结构
     * @return token分享对话框
     */
    public IRecognizeTokenDialog getRecognizeTokenDialog(Activity activity, TokenInfo tokenInfo) {
        // 兜底逻辑：图片数量或图片列表不满足时，默认返回文字文章布局
        // 其它类型暂无对话框，返回空

        int type = tokenInfo.getTokenType();
        // Either a picture count below 1 or a non-null empty list forces the text layout. For
        // example, type 3 with picCount 0 yields ArticleNoPicTokenDialog, while a null list with
        // picCount 2 keeps the original type.
        if (tokenInfo.getPicCount() < 1 || (tokenInfo.getPicList() != null && tokenInfo.getPicList().size() < 1)) {
            type = TYPE_TEXT_ARTICLE;
        }
        switch (type) {
            case TYPE_TEXT_ARTICLE:
            case TYPE_NONE:
                return new ArticleNoPicTokenDialog(activity);
            case TYPE_IMAGE_ARTICLE:
            case TYPE_IMAGE_ARTICLE_ALT:
                return new ArticleWithPicTokenDialog(activity);
            case TYPE_VIDEO:
                return new VideoTokenDialog(activity);
            case TYPE_TIKTOK:
                return new TikTokTokenDialog(activity);
            // Unknown types give null, so callers must check the result before showing it.
            default:
                return null;
        }
    }

    /**
     * 单例持有
     */
    static class SingletonHolder {

        private static DialogFactory INSTANCE = new DialogFactory();

        private SingletonHolder() {
        }
    }
}
