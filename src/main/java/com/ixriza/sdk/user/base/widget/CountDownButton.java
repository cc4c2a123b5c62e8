/*
 * Text view that shows a countdown while disabled. start disables the view and runs a
 * CountDownTimer for countDownSecs seconds, ticking every interval milliseconds. Each tick passes
 * the remaining milliseconds to Action.format to set the text. At the end the view is re-enabled
 * and Action.onFinish is called. Detaching from the window cancels the timer and removes the last
 * runnable given to postDelayed.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownButton extends AppCompatTextView {
    public final static int DEFAULT_SECS = 4;
    private int countDownSecs = DEFAULT_SECS;
    private CountDownTimer timer;
    private long interval = 500;
    private Action action;
    private Runnable runnable;
    private String format;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setCountDownSecs(int countDownSecs) {
        this.countDownSecs = countDownSecs;
    }


    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAction(Action action) {
        this.action = action;
    }


    public void start() {
        setEnabled(false);
        // Cancels any earlier timer so that only one countdown updates the text at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // With the defaults this is 4 * 1000 = 4000 ms, with a tick every 500 ms.
        timer = new CountDownTimer(countDownSecs * 1000, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (action != null) {
                    setText(action.format(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                if (action != null) {
                    action.onFinish();
                }
            }
        };

        timer.start();
    }


    /**
     * Cancelling skips onFinish, so after stop the view stays disabled until start runs again.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Only the most recent runnable is remembered for removal on detach.
        this.runnable = action;
        return super.postDelayed(action, delayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (runnable != null) {
            this.removeCallbacks(runnable);
        }
    }


    public interface Action {
        CharSequence format(long millisUntilFinished);

        void onFinish();
    }
}
