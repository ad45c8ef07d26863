/*
 * Inflates the share toast layout and fills its icon and text from resource ids. It shows the
 * toast centred for the short duration, then writes the id and the resolved text to the SDK log at
 * INFO.
 */
package app.main;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import game_sdk.packers.rocket_sdk.R;

/** The share SDK's toast: an icon and a line of text; the id names the message in the log. */
public class ToastUtils2 {
    public static void showToast(Context context, int id, int iconRes, int textRes) {
        // A null context gives neither a toast nor a log line.
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.share_sdk_icon_toast, null);
        ((ImageView) view.findViewById(R.id.share_sdk_toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.share_sdk_toast_text)).setText(textRes);
        // The toast is built on the application context rather than the one passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // The log line reads id, colon, text: id 3 with the text Copied gives "3: Copied".
        AppEnvironment.getInstance().log(Log.INFO, "ShareToast", id + ": " + context.getString(textRes));
    }
}
