// Small replacement for Twitter kit's tweet composer (not served), written from the project's callers.
package com.twitter.sdk.android.tweetcomposer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

/**
 * Opens a tweet with text, a link and an image: in the Twitter app when it is installed (a send
 * intent to it), else the text and link in the browser's tweet page (an image needs the app).
 */
public class TweetComposer {
    static final String TWITTER_PACKAGE = "com.twitter.android";
    static final String WEB_INTENT = "https://twitter.com/intent/tweet";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        /**
         * A null or repeated value is taken here; Twitter kit's builder throws for either.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /** The app's send intent; null when the app is not installed. */
        Intent createTwitterIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE);
            String body = url == null ? text : TextUtils.isEmpty(text) ? url.toString() : text + " " + url;
            intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return context.getPackageManager().resolveActivity(intent, 0) == null ? null : intent;
        }

        Intent createWebIntent() {
            Uri.Builder page = Uri.parse(WEB_INTENT).buildUpon()
                    .appendQueryParameter("text", text == null ? "" : text);
            if (url != null) {
                page.appendQueryParameter("url", url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, page.build());
        }

        public void show() {
            Intent intent = createTwitterIntent();
            if (intent == null) {
                intent = createWebIntent();
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no app and no browser: nothing opens
            }
        }
    }
}
