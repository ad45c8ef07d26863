/*
 * A dialog built from the view_loading layout. Its show and dismiss listener callbacks switch
 * rl_progress_bar between visible and gone.
 */
package pelnefen.toutiao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.ttgame.channel.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {


    private RelativeLayout progressBar;

    public LoadingDialog(Context context, int style) {
        super(context, style);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with the application context and no parent. view_loading must
        // contain rl_progress_bar; otherwise progressBar stays null and both callbacks throw a
        // NullPointerException.
        View rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_loading, null);
        setContentView(rootView);
        progressBar = rootView.findViewById(R.id.rl_progress_bar);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        progressBar.setVisibility(View.VISIBLE);
    }

}
