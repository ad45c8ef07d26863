package app.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import game_sdk.packers.rocket_sdk.R;

/**
 * Extended dialog box. This class provides a dialog interface with a loading
 * progress view.
 */

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private RelativeLayout progressLayout;

    /**
     * Instatiate new dialogbox using a context and resource id.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    /**
     * Internal function to display dialog view. Displays the progress view.
     */
    private void initView(Context context) {
        // The layout is inflated from the application context, so the dialog theme does not style
        // it.
        Context appContext = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View layout = inflater.inflate(R.layout.view_loading, null);

        setContentView(layout);
        progressLayout = layout.findViewById(R.id.rl_progress_bar);
    }

    /**
     * Dismiss and show only toggle the progress view if this dialog was registered as its own
     * listener; the constructor does not register it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        progressLayout.setVisibility(View.VISIBLE);
    }

}
