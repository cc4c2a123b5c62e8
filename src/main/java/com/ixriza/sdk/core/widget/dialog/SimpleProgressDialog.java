/*
 * Shows a bare spinner in an untitled dialog with a transparent window.
 */
package com.ixriza.sdk.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 只有一个转圈进度条的模态弹窗
 */
public class SimpleProgressDialog extends Dialog {

    public SimpleProgressDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android requires that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The ProgressBar is built in code with its default indeterminate style, so no layout
        // resource is needed.
        setContentView(new ProgressBar(getContext()));
    }
}
