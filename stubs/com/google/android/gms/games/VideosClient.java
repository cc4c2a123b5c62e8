/* Stand-in for Google Play Games' VideosClient: the capture overlay is an intent that names no installed screen. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class VideosClient {
    VideosClient() {
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_CAPTURE_OVERLAY"));
    }
}
