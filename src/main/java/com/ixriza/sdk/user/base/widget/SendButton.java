package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Submit button of the account dialogs: start() disables it while a request runs, stop()
 * enables it again.
 */
public class SendButton extends Button {

    public SendButton(Context context) {
        super(context);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setEnabled(false);
    }

    public void stop() {
        setEnabled(true);
    }
}
