/*
 * Text-only token dialog: it supplies its layout to the base class and lets the title wrap to
 * three lines, adding no click handlers beyond those the base class binds.
 */
package app.main;

import android.app.Activity;
import android.support.annotation.NonNull;

import game_sdk.packers.rocket_sdk.R;

/**
 * 纯文章分享内容，无图token分享对话框
 */
public class ArticleNoPicTokenDialog extends BaseTokenDialog {

    public ArticleNoPicTokenDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_sdk_article_nopic_login_token_dialog;
    }

    @Override
    public void initContent() {
        if (titleView != null) {
            titleView.setMaxLines(3);
        }
    }

    @Override
    public void initActions() {
    }
}
