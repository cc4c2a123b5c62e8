/*
 * Template for SDK dialogs: onCreate fixes the window style and content in a set order, then calls
 * the subclass hook.
 */
package com.ixriza.sdk.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * SDK 弹窗基类：无标题、透明窗口背景，内容为 getContentViewResId 的布局；
 * 子类在 onCreateDialog 中查找并绑定控件。
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Kept for subclasses that need the host activity rather than the dialog's context.
     */
    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(getContentViewResId());
        // Runs after the layout is set, so findViewById in the hook finds the controls.
        onCreateDialog(savedInstanceState);
    }

    protected abstract int getContentViewResId();

    protected void onCreateDialog(Bundle savedInstanceState) {
    }
}
