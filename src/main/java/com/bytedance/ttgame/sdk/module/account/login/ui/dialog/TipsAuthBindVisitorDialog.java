/*
 * Shows a prompt that asks a guest user to link their account, with a link button and a cancel
 * button. create inflates the bind-tip layout and sets the link label and tip text from string
 * resources. It hooks both buttons to handlers that dismiss the dialog, notify a
 * BindVisitorListener and then report the choice through LoginEventReporter with action code 1 or
 * 2.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.toutiao.LoginEventReporter;

public class TipsAuthBindVisitorDialog extends LifecycleDialog {

    /**
     * Values passed to LoginEventReporter.sendVisitorBindShow: 1 when the user chooses to link, 2
     * when the user cancels.
     */
    private static int actionBind = 1;
    private static int actionCancel = 2;

    public TipsAuthBindVisitorDialog(@NonNull Context context) {
        super(context);
    }

    public TipsAuthBindVisitorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static TipsAuthBindVisitorDialog create(Context context, BindVisitorListener bindListener) {
        TipsAuthBindVisitorDialog dialog = new TipsAuthBindVisitorDialog(context, R.style.lifecycle_dialog);

        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_bind_tip, null);
        if (mainView == null) {
            return dialog;
        }
        // The cancel handler goes on the view with id btn_bind and the link handler on btn_enter;
        // the link button's text is replaced just below.
        Button cancelBtn = mainView.findViewById(R.id.btn_bind);
        Button bindBtn = mainView.findViewById(R.id.btn_enter);


        // Both strings come from the application context held by SdkCoreData, not from the context
        // passed to create.
        bindBtn.setText(SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_to_link));
        TextView tipTv = mainView.findViewById(R.id.tv_tip);
        tipTv.setText(SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_bind_guest_account_tip));
        if (bindListener != null) {

            cancelBtn.setOnClickListener(view -> handleCancel(dialog,bindListener, view));
            bindBtn.setOnClickListener(view -> handleBind(dialog, bindListener, view));
        }

       dialog.setContentView(mainView);

        return dialog;
    }

    private static void handleCancel(TipsAuthBindVisitorDialog dialog, BindVisitorListener bindListener, View v) {
        dialog.dismissLifecycleDialog();
        bindListener.onCancel();
        LoginEventReporter.sendVisitorBindShow(actionCancel);
    }

    private static void handleBind(TipsAuthBindVisitorDialog dialog,BindVisitorListener bindListener, View v) {
        dialog.dismissLifecycleDialog();
        bindListener.onBind();
        LoginEventReporter.sendVisitorBindShow(actionBind);
    }

    /**
     * Guards on isShowing, so calling it on a dialog that is not showing does nothing.
     */
    public void dissMissDialog() {
        if (isShowing()) {
            dismissLifecycleDialog();
        }
    }

    public interface BindVisitorListener {

        /**
         * 绑定
         */
        void onBind();

        /**
         * 取消
         */
        void onCancel();
    }

}
