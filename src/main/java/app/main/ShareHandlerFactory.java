package app.main;

import android.content.Context;

/** The handler of a platform: copy link, system share and SMS here, the other channels as set up. */
public class ShareHandlerFactory {
    /**
     * Null for a null type or a platform without set-up info; shareTo reports that as ERROR_OTHER.
     */
    public static ShareTarget createHandler(Context context, SharePlatformType type) {
        if (type == null) {
            return null;
        }
        // Copy link, system and SMS need no platform setup and are built here.
        switch (type) {
            case COPY_LINK:
                return new CopyLinkChannel(context);
            case SYSTEM:
                return new SystemShareChannel(context);
            case SMS:
                return new SmsShareChannel(context);
            default:
                SharePlatformInfo info = AppEnvironment.getInstance().getPlatform(type);
                if (info == null) {
                    return null;
                }
                return info.createChannel(context);
        }
    }
}
