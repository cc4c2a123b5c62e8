package com.ixriza.sdk.social.media;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's first content child to the window's visible area when the soft keyboard
 * shows or hides. It also restores or hides the system bars.
 */
public class SoftKeyboardResizer {
    private Activity hostActivity;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int statusBarHeight;

    /**
     * Remember the previously-observed height of
     * contentView (since it varies as the SoftKeyboard
     * is shown/hidden)
     */
    private int previousVisibleHeight;
    private boolean adjustEnabled = true;

    private int screenHeight;

    private SoftKeyboardResizer(final Activity activity) {
        hostActivity = activity;
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = statusBarId > 0 ? activity.getResources().getDimensionPixelSize(statusBarId) : 0;

        // Get a reference to the activity's contentView, and attach
        // listeners to it
        FrameLayout content = (FrameLayout) activity
                .findViewById(android.R.id.content);
        // The content frame must have at least one child, since only the first child is tracked
        // and resized.
        this.contentView = content.getChildAt(0);
        this.contentView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                adjustForKeyboard();
                            }

                        });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();

    }

    /**
     * Called when our Activity's contentView changes height,
     * presumably due to the SoftKeyboard being shown/hidden.
     */
    private void adjustForKeyboard() {

        int newHeight = getVisibleHeight();

        // Layout passes with an unchanged visible height do nothing, so the requestLayout below
        // cannot retrigger itself endlessly.
        if (newHeight != previousVisibleHeight) {
            //if the hidden part is no more than one fourth of the
            //root view's height, the difference is not taken as
            //caused by the soft keyboard
            int heightDelta = contentView.getRootView().getHeight() - newHeight;
            // Example: with a root height of 1920 and a visible height of 1000, the delta is 920.
            // That exceeds 480, so it is treated as the keyboard.
            if(heightDelta > (contentView.getRootView().getHeight() / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = (contentView.getRootView().getHeight() - heightDelta) + statusBarHeight;
                } else {
                    contentLayoutParams.height = contentView.getRootView().getHeight() - heightDelta;
                }

                //restore system ui
                restoreSystemUi();
            } else {
                // Set the layout height to match the layout's newHeight
                // value
                contentLayoutParams.height = newHeight;

                //hide system bars
                suppressSystemUi();
            }

            contentView.requestLayout();
            previousVisibleHeight = newHeight;



        }
    }

    /**
     * Calculates the current visible height of our Activity's
     * contentView.
     *
     * @return the current height of the Activity, as visible
     * to the user
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        // The visible frame excludes the area covered by the keyboard and by system bars.
        return r.bottom - r.top;
    }

    /**
     * Main entry point for the SoftKeyboardResizer class
     */
    public static void attach(final Activity activity) {
        // The listener on the view tree is the only reference to the instance, and none is
        // returned, so it cannot be detached later.
        new SoftKeyboardResizer(activity);
    }

    private void restoreSystemUi() {
        hostActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        contentView.setFitsSystemWindows(true);
    }

    private void suppressSystemUi() {
        contentView.setFitsSystemWindows(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            hostActivity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            hostActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
