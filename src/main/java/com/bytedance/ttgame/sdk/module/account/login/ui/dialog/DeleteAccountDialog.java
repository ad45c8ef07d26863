/*
 * Builds an account-deletion confirmation dialog whose two buttons each close the dialog and then
 * pass the user's choice to a DeleteAccountListener. The static create method inflates the layout
 * and wires the buttons to the two private handlers. It also makes the dialog ignore back presses
 * and outside touches.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;

public class DeleteAccountDialog extends LifecycleDialog {
    public DeleteAccountDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static DeleteAccountDialog create(Context context, DeleteAccountListener deleteListener) {
        DeleteAccountDialog dialog = new DeleteAccountDialog(context, R.style.lifecycle_dialog);
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_account, null);
        // When inflation yields null, the dialog is returned with no content view and no button
        // handlers.
        if (mainView == null) {
            return dialog;
        }

        Button cancelBtn = mainView.findViewById(R.id.btn_cancel);
        Button deleteBtn = mainView.findViewById(R.id.btn_delete);

        // With a null listener the buttons get no click handlers, so nothing inside the dialog
        // dismisses it.
        if (deleteListener != null) {
            cancelBtn.setOnClickListener(view -> handleCancel(dialog, deleteListener, view));
            deleteBtn.setOnClickListener(view -> handleDelete(dialog, deleteListener, view));
        }

        dialog.setContentView(mainView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * The dismiss call comes before the listener, so the callback runs after the dialog has been
     * asked to close; handleDelete keeps the same order.
     */
    private static void handleCancel(DeleteAccountDialog dialog, DeleteAccountListener deleteListener, View v) {
        dialog.dismissLifecycleDialog();
        deleteListener.onCancel();
    }

    private static void handleDelete(DeleteAccountDialog dialog, DeleteAccountListener deleteListener, View v) {
        dialog.dismissLifecycleDialog();
        deleteListener.onDelete();
    }




    /**
     * 注销账号回调
     */
    public interface DeleteAccountListener {

        /**
         * 取消注销
         */
        void onCancel();

        /**
         * 注销
         */
        void onDelete();
    }
}
