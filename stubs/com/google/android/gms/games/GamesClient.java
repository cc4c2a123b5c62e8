/* Stand-in for Google Play Games' GamesClient: holds the view that achievement pop-ups attach to. */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    private View viewForPopups;

    GamesClient() {
    }

    public Task<Void> setViewForPopups(View view) {
        viewForPopups = view;
        return Tasks.forResult(null);
    }
}
