package com.ixriza.sdk.social.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

/**
 * Makes a saved picture visible in the gallery.
 */
public class ImageGalleryNotifier {

    public static void notifyGallery(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
