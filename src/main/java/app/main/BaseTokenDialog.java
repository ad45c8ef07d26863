/*
 * Shared base for token dialogs that show a TokenInfo. setTokenInfo stores the data and the
 * listener. onCreate runs when the dialog is first shown: it inflates the subclass layout from
 * getLayoutId, fills the title and button, and wires close, button, title and user-info clicks to
 * the listener. It then calls initContent and initActions in that order, so subclasses can adjust
 * views the base has already found. Every click callback and each dismiss report to the same
 * listener, passing the current tokenInfo.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

/**
 * Token对话框基类
 */
public abstract class BaseTokenDialog extends BaseDialog implements IRecognizeTokenDialog {

    /**
     * Prefix placed before the sharer's name in bindUserInfo.
     */
    protected final String shareFromPrefix = "\u6b64\u5206\u4eab\u6765\u81ea";

    /**
     * Points at this dialog itself; it is set in the constructor.
     */
    protected Dialog mDialog;

    protected Activity activity;

    protected TokenInfo tokenInfo;

    /**
     * May be null; each callback checks it before use.
     */
    private IRecognizeTokenDialog.Listener actionListener;

    private ImageView closeIcon;

    private Button tokenButton;

    /**
     * Found in onCreate, so it is null until then; subclasses read it in initContent.
     */
    protected TextView titleView;

    public BaseTokenDialog(@NonNull Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
        this.activity = activity;
        this.mDialog = this;
    }

    @Override
    public void setTokenInfo(TokenInfo tokenInfo, IRecognizeTokenDialog.Listener shareActionListener) {
        this.tokenInfo = tokenInfo;
        this.actionListener = shareActionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called here, after setTokenInfo, so subclasses can pick a layout from
        // tokenInfo. tokenInfo must already be set before show, because the lines below read it
        // without a null check.
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        titleView = (TextView) findViewById(R.id.title);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        tokenButton = (Button) findViewById(R.id.token_btn);

        // An empty button text keeps the layout's default label.
        if (!TextUtils.isEmpty(tokenInfo.getButtonText())) {
            tokenButton.setText(tokenInfo.getButtonText());
        }
        titleView.setText(tokenInfo.getTitle());
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });

        int buttonColor = AppEnvironment.getInstance().getButtonColor();
        // This cast requires the button background to be a GradientDrawable; its fill is tinted
        // with the app-wide button colour.
        GradientDrawable myGrad = (GradientDrawable) tokenButton.getBackground();
        myGrad.setColor(buttonColor);

        int textColor = AppEnvironment.getInstance().getButtonTextColor();
        tokenButton.setTextColor(textColor);

        // The title, the button and, in subclasses that have one, the cover all lead to the same
        // detail callback.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });

        // Order matters: user info first, then subclass content, then subclass actions, because
        // initActions relies on views that initContent looked up.
        bindUserInfo();

        initContent();
        initActions();
    }

    /**
     * 点击关闭事件回调
     */
    protected void onCloseClicked() {
        if (actionListener != null) {
            actionListener.onTokenClick(true, ShareConstants.CLICK_TYPE_CLOSE, tokenInfo);
        }
    }

    /**
     * 点击查看详情回调事件
     */
    protected void onDetailClicked() {
        if (actionListener != null) {
            actionListener.onTokenClick(true, ShareConstants.CLICK_TYPE_DETAIL, tokenInfo);
        }
    }

    /**
     * 绑定用户信息，子类可修改
     */
    protected void bindUserInfo() {
        TextView shareUserInfo = (TextView) findViewById(R.id.share_user_info);
        View shareUserInfoLayout = findViewById(R.id.share_user_info_layout);

        // Missing user info or an empty name hides the whole user-info layout. Otherwise the name
        // gets the prefix, and the layout becomes clickable for the user-detail callback.
        if (tokenInfo.getUserInfo() == null || TextUtils.isEmpty(tokenInfo.getUserInfo().getName())) {
            UiUtils.setViewVisibility(shareUserInfoLayout, View.GONE);
        } else {
            UiUtils.setViewVisibility(shareUserInfo, View.VISIBLE);
            shareUserInfo.setText(shareFromPrefix + tokenInfo.getUserInfo().getName());

            shareUserInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener
                            .onTokenClick(true, ShareConstants.CLICK_TYPE_USER_DETAIL, tokenInfo);
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close icon only notifies the listener and does not dismiss the dialog itself;
        // onDismiss fires here after each call of dismiss.
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }

    /**
     * 初始化内容 子类可修改
     */
    public abstract void initContent();

    /**
     * 初始化事件回调绑定 子类可修改
     */
    public abstract void initActions();

    /**
     * 设置 ContentView
     *
     * @return 对应布局layoutId
     */
    public abstract int getLayoutId();
}
