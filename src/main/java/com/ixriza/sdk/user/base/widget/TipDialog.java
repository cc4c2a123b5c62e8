/*
 * Message dialog with an optional title and up to two buttons. Builder collects text, listeners,
 * colors, drawables and cancel flags, resolving resource ids through the activity it holds by weak
 * reference. build copies these values into an Options holder that the private constructor
 * unpacks, then applies the cancel flags to the dialog. When the base dialog creates its content,
 * initViews looks up the layout's views and initDatas applies the stored values, hiding the title
 * and any button whose text is empty. A button click runs the matching listener and then dismisses
 * the dialog.
 */
package com.ixriza.sdk.user.base.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;

import java.lang.ref.WeakReference;

/**
 * 提示弹出
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    private String message;
    private String title;

    private String positiveBtnText;
    private String negativeBtnText;

    private OnPositiveButtonClickListener onPositiveButtonClickListener;
    private OnNegativeButtonClickListener onNegativeButtonClickListener;

    private View container;
    private Button positiveButton;
    private Button negativeButton;
    private TextView title_tv;
    private TextView message_tv;

    /**
     * A value of -1 keeps the layout's own text color; Builder starts both colors at -1.
     */
    private int titleTextColor;
    private int messageTextColor;

    /**
     * Values of 0 or less keep the layout's own button drawables; Builder leaves them at 0 unless
     * they are set.
     */
    private int positiveDrawableResId;
    private int negativeDrawableResId;

    /**
     * A positive value replaces the container background in initDatas.
     */
    private int backgroundResId;

    /**
     * Only Builder.build calls this constructor, passing the values through opts.
     */
    private TipDialog(Activity context, Options opts) {
        super(context);

        this.message = opts.message;
        this.positiveBtnText = opts.positiveBtnText;
        this.negativeBtnText = opts.negativeBtnText;
        this.onPositiveButtonClickListener = opts.onPositiveButtonClickListener;
        this.onNegativeButtonClickListener = opts.onNegativeButtonClickListener;
        this.titleTextColor = opts.titleTextColor;
        this.messageTextColor = opts.messageTextColor;

        this.positiveDrawableResId = opts.positiveDrawableResId;
        this.negativeDrawableResId = opts.negativeDrawableResId;
        this.backgroundResId = opts.backgroundResId;

        this.title = opts.title;
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState) {
        // The base call comes first. Then initViews runs, and initDatas after it because it writes
        // into the views initViews found.
        super.onCreateDialog(savedInstanceState);
        initViews();
        initDatas();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.ixriza_tip_dialog;
    }

    private void initViews() {
        container = findViewById(R.id.container);
        // These casts require the layout's ids to be a Button and TextViews.
        positiveButton = (Button) findViewById(R.id.positive_btn);
        negativeButton = (Button) findViewById(R.id.negative_btn);
        message_tv = (TextView) findViewById(R.id.message_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
    }

    private void initDatas() {
        message_tv.setText(message);
        // Null or empty text hides the button and leaves it without this dialog's click listener.
        if (!TextUtils.isEmpty(positiveBtnText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveBtnText);
            positiveButton.setOnClickListener(this);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeBtnText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeBtnText);
            negativeButton.setOnClickListener(this);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // Resource ids are positive, so the default 0 skips this call.
        if (positiveDrawableResId > 0) {
            positiveButton.setBackgroundResource(positiveDrawableResId);
        }

        if (negativeDrawableResId > 0) {
            negativeButton.setBackgroundResource(negativeDrawableResId);
        }

        // An empty title hides the title view, and null is turned into an empty string before
        // setText.
        title_tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        title_tv.setText(TextUtils.isEmpty(title) ? "" : title);

        // The -1 sentinel from Builder means that no color was chosen.
        if (messageTextColor != -1) {
            message_tv.setTextColor(messageTextColor);
        }

        if (titleTextColor != -1) {
            title_tv.setTextColor(titleTextColor);
        }

        if (backgroundResId > 0) {
            container.setBackgroundResource(backgroundResId);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any view other than the positive button
        // is handled as the negative one.
        if (v.getId() == positiveButton.getId()) {
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(v);
            }
        } else {
            if (onNegativeButtonClickListener != null) {
                onNegativeButtonClickListener.onClick(v);
            }
        }
        // The dialog closes after either button, even when no listener is set.
        dismiss();
    }

    /**
     * These setters only store values, which take effect when initDatas reads them during
     * onCreateDialog.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveBtnText(String ok) {
        this.positiveBtnText = ok;
    }

    public void setNegativeBtnText(String cancel) {
        this.negativeBtnText = cancel;
    }


    public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void setOnNegativeButtonClickListener(OnNegativeButtonClickListener onNegativeButtonClickListener) {
        this.onNegativeButtonClickListener = onNegativeButtonClickListener;
    }


    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
    }

    public void setPositiveDrawableResId(int positiveDrawableResId) {
        this.positiveDrawableResId = positiveDrawableResId;
    }

    public void setNegativeDrawableResId(int negativeDrawableResId) {
        this.negativeDrawableResId = negativeDrawableResId;
    }

    //参数传递
    private static class Options {
        /**
         * Options carries the Builder's values into the private constructor.
         */
        WeakReference<Activity> weakReference;

        String message;
        String title;

        String positiveBtnText;
        String negativeBtnText;

        OnPositiveButtonClickListener onPositiveButtonClickListener;
        OnNegativeButtonClickListener onNegativeButtonClickListener;

        int titleTextColor;
        int messageTextColor;

        int positiveDrawableResId;
        int negativeDrawableResId;

        int backgroundResId;
    }

    public static class Builder {
        private WeakReference<Activity> weakReference;

        private String message;
        private String title;

        private String positiveBtnText;
        private String negativeBtnText;

        private OnPositiveButtonClickListener okBtnClickListener;
        private OnNegativeButtonClickListener cancelBtnClickListener;

        /**
         * Both cancel flags default to true and are applied to the dialog in build.
         */
        private boolean isCancelable = true;
        private boolean isCanceledOnTouchOutside = true;

        /**
         * -1 marks an unset color, matching the checks in initDatas.
         */
        private int titleTextColor = -1;
        private int messageTextColor = -1;

        /**
         * 0 marks an unset drawable, matching the greater-than-zero checks in initDatas.
         */
        private int positiveDrawableResId;
        private int negativeDrawableResId;

        private int backgroundResId;

        public Builder(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageResId) {
            // Resource lookups need the activity to still be reachable, since get() returns null
            // once the weak reference is cleared.
            this.message = weakReference.get().getString(messageResId);
            return this;
        }


        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }


        public Builder setPositiveButton(String positiveBtnText,
                                         OnPositiveButtonClickListener listener) {
            this.positiveBtnText = positiveBtnText;
            this.okBtnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveBtnTextResId,
                                         OnPositiveButtonClickListener listener) {
            this.positiveBtnText = weakReference.get().getString(positiveBtnTextResId);
            this.okBtnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeBtnText,
                                         OnNegativeButtonClickListener listener) {
            this.negativeBtnText = negativeBtnText;
            this.cancelBtnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeBtnTextResId,
                                         OnNegativeButtonClickListener listener) {
            this.negativeBtnText = weakReference.get().getString(negativeBtnTextResId);
            this.cancelBtnClickListener = listener;
            return this;
        }

        public Builder setPositiveDrawableResId(int positiveDrawableResId) {
            this.positiveDrawableResId = positiveDrawableResId;
            return this;
        }

        public Builder setNegativeDrawableResId(int negativeDrawableResId) {
            this.negativeDrawableResId = negativeDrawableResId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleResId) {
            this.title = weakReference.get().getString(titleResId);
            return this;
        }

        public Builder setTitle(int titleResId, int textColorResId) {
            this.title = weakReference.get().getString(titleResId);
            // Resolves the color resource id to a color value right away, so the dialog stores a
            // color value, not a resource id.
            this.titleTextColor = weakReference.get().getResources().getColor(textColorResId);
            return this;
        }

        public Builder setMessage(int messageResId, int textColorResId) {
            this.message = weakReference.get().getString(messageResId);
            this.messageTextColor = weakReference.get().getResources().getColor(textColorResId);
            return this;
        }

        public Builder setMessageColor(int textColorResId) {
            this.messageTextColor = weakReference.get().getResources().getColor(textColorResId);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        public Builder setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        public TipDialog build() {
            Options opts = new Options();
            opts.message = this.message;
            opts.onPositiveButtonClickListener = this.okBtnClickListener;
            opts.positiveBtnText = this.positiveBtnText;
            opts.onNegativeButtonClickListener = this.cancelBtnClickListener;
            opts.negativeBtnText = this.negativeBtnText;
            opts.weakReference = this.weakReference;
            opts.title = this.title;

            opts.titleTextColor = this.titleTextColor;
            opts.messageTextColor = this.messageTextColor;

            opts.negativeDrawableResId = this.negativeDrawableResId;
            opts.positiveDrawableResId = this.positiveDrawableResId;

            opts.backgroundResId = this.backgroundResId;

            // The dialog is created with whatever activity the weak reference still holds at build
            // time.
            TipDialog simpleDialog = new TipDialog(weakReference.get(), opts);

            // Cancel behavior is set on the dialog itself rather than passed through Options.
            simpleDialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside);
            simpleDialog.setCancelable(this.isCancelable);
            return simpleDialog;
        }

        public void show() {
            // Each call builds and shows a new dialog instance.
            build().show();
        }
    }

    public interface OnPositiveButtonClickListener {
        void onClick(View v);
    }

    public interface OnNegativeButtonClickListener {
        void onClick(View v);
    }
}
