/*
 * Keeps one progress dialog per helper, created on the first show and reused after that. It is
 * shown non-cancelable over a live activity and dismissed on request, and exceptions in either
 * step are logged instead of thrown.
 */
package com.ixriza.sdk.core.widget.dialog;

import android.app.Activity;

import com.ixriza.sdk.component.logger.IxriZaLogger;

public class SimpleProgressDialogHelper {

    /**
     * Stays bound to the activity from the first successful show, even when later calls pass
     * another activity.
     */
    private SimpleProgressDialog mSimpleProgressDialog;

    public void show(Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (mSimpleProgressDialog == null) {
                mSimpleProgressDialog = new SimpleProgressDialog(activity);
            }
            mSimpleProgressDialog.setCancelable(false);
            // Skipping an already visible dialog makes repeated show calls harmless.
            if (!mSimpleProgressDialog.isShowing()) {
                mSimpleProgressDialog.show();
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }

    }

    public void dismiss() {
        try {
            if (mSimpleProgressDialog != null && mSimpleProgressDialog.getWindow() != null && mSimpleProgressDialog.getWindow().getDecorView() != null) {
                mSimpleProgressDialog.dismiss();
            }
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    public SimpleProgressDialog getDialog() {
        return mSimpleProgressDialog;
    }
}
