// Stand-in for the Twitter composer kit: builds the intent that opens a tweet composer with the
// text, link and picture; the Twitter app when installed, otherwise the web composer page.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    static final String WEB_INTENT_URL = "https://twitter.com/intent/tweet";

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

        public Intent createIntent() {
            if (isInstalled()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(TWITTER_PACKAGE_NAME);
                StringBuilder content = new StringBuilder();
                if (text != null) {
                    content.append(text);
                }
                if (url != null) {
                    if (content.length() > 0) {
                        content.append(' ');
                    }
                    content.append(url.toString());
                }
                intent.putExtra(Intent.EXTRA_TEXT, content.toString());
                if (imageUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setType("image/jpeg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setType("text/plain");
                }
                return intent;
            }
            Uri.Builder web = Uri.parse(WEB_INTENT_URL).buildUpon();
            if (text != null) {
                web.appendQueryParameter("text", text);
            }
            if (url != null) {
                web.appendQueryParameter("url", url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, web.build());
        }

        /**
         * Only checks that the package is installed; the library instead looks for an activity in
         * that package that answers the send intent, and falls back to the web page when none
         * does.
         */
        private boolean isInstalled() {
            try {
                context.getPackageManager().getPackageInfo(TWITTER_PACKAGE_NAME, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
