/*
 * Opens the messaging app's compose screen through an smsto: SENDTO intent, with
 * ShareHandler.textOf as the body. Success is reported when that activity starts, not when a
 * message is sent, and a phone with no messaging app gets ERROR_NOT_INSTALLED.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** SMS: the messaging app with the content's text and link; 10011 when the phone has none. */
public class SmsShareChannel extends ShareChannel {
    public SmsShareChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", ShareHandler.textOf(content));
        // The context may be the application context, and starting an activity from a non-activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Null when no installed app handles smsto: intents.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            notifyResult(ShareHandler.ERROR_NOT_INSTALLED, content);
            // False keeps ShareManager.shareTo from logging the share.
            return false;
        }
        mContext.startActivity(intent);
        notifyResult(ShareError.SUCCESS, content);
        return true;
    }
}
