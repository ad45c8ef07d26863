/*
 * Shows a bind-or-enter prompt that reuses one dialog instance, kept in the inherited sharedDialog
 * field, instead of building a new dialog per call. create keeps that instance unless it is null,
 * destroyed or of another dialog subclass. It then gives the instance a freshly inflated content
 * view and wires both buttons to handlers that dismiss sharedDialog and call a
 * BindAccountListener.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;

public class TipsBindAccountDialog extends LifecycleDialog {
    public TipsBindAccountDialog(@NonNull Context context) {
        super(context);
    }

    public TipsBindAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TipsBindAccountDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static TipsBindAccountDialog create(Context context, BindAccountListener bindListener) {
        // The condition is checked once without the lock and again inside it, so two threads
        // racing here create only one replacement.
        if (sharedDialog == null || sharedDialog.isDestroyed() || !(sharedDialog instanceof TipsBindAccountDialog)) {
            synchronized (TipsBindAccountDialog.class) {
                if (sharedDialog == null || sharedDialog.isDestroyed() || !(sharedDialog instanceof TipsBindAccountDialog)) {
                    sharedDialog = new TipsBindAccountDialog(context, R.style.lifecycle_dialog);
                }
            }
        }

        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_bind_tip, null);
        Button cancel = null;
        Button enter = null;
        if (mainView != null) {
            cancel = mainView.findViewById(R.id.btn_bind);
            enter = mainView.findViewById(R.id.btn_enter);
        }

        // Handlers are attached only when a listener was given and both buttons were found;
        // otherwise the new content has buttons that do nothing.
        if (bindListener != null && cancel != null && enter != null) {
            cancel.setOnClickListener(view -> handleBindClick(bindListener, view));
            enter.setOnClickListener(view -> handleEnterClick(bindListener, view));
        }

        // If inflation failed, a reused dialog keeps its earlier content view, and a new instance
        // has none.
        if (mainView != null) {
            sharedDialog.setContentView(mainView);
        }
        return (TipsBindAccountDialog)sharedDialog;
    }

    /**
     * Dismisses whatever sharedDialog holds at click time, which is not necessarily the instance
     * this button was set on.
     */
    private static void handleBindClick(BindAccountListener bindListener,View v) {
        sharedDialog.dismissLifecycleDialog();
        bindListener.onBind();
    }

    private static void handleEnterClick(BindAccountListener bindListener,View v) {
        sharedDialog.dismissLifecycleDialog();
        bindListener.onEnter();
    }

    public interface BindAccountListener {

        /**
         * 绑定
         */
        void onBind();

        /**
         * 进入
         */
        void onEnter();
    }
}
