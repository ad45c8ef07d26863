/*
 * Wraps a plain-text ACTION_SEND, with the title as subject and ShareHandler.textOf as text, in
 * the system chooser under a localized title. It always returns true and reports success once the
 * chooser starts, whatever the user then picks, so shareTo always logs it.
 */
package app.main;

import android.content.Context;
import android.content.Intent;

import game_sdk.packers.rocket_sdk.R;

/** System share: the system's chooser with the content's text and link. */
public class SystemShareChannel extends ShareChannel {
    public SystemShareChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, ShareHandler.textOf(content));
        Intent chooser = Intent.createChooser(send, mContext.getString(R.string.share_sdk_action_system_share));
        // The flag goes on the chooser, the intent actually started, because the context may not
        // be an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
        notifyResult(ShareError.SUCCESS, content);
        return true;
    }
}
