// Stand-in for the Facebook share SDK's photo: one picture, by URI or bitmap.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {

    private final Uri imageUrl;
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        this.imageUrl = builder.imageUrl;
        this.bitmap = builder.bitmap;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static final class Builder {
        private Uri imageUrl;
        private Bitmap bitmap;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * A photo with neither an image URL nor a bitmap is accepted; the SDK's share validation
         * rejects one.
         */
        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
