/*
 * Shows a SimpleProgressDialog through SimpleProgressDialogHelper on a Robolectric activity and
 * checks four things: the shown dialog is the helper's own, it cannot be cancelled and holds a
 * ProgressBar as its content, dismiss hides it, and show on a finished activity leaves no dialog.
 */
package com.ixriza.sdk.core.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleProgressDialogHelperTest {

    @Test
    public void showsOneNonCancelableSpinnerAndHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleProgressDialogHelper helper = new SimpleProgressDialogHelper();

        helper.show(activity);
        // show is called twice here; the assertions that follow require that the helper's dialog
        // is the one most recently shown.
        helper.show(activity);
        SimpleProgressDialog dialog = helper.getDialog();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        helper.dismiss();
        assertFalse(dialog.isShowing());

        // A new helper is used so that getDialog starts out null; it must stay null because the
        // activity is already finishing when show is called.
        activity.finish();
        SimpleProgressDialogHelper late = new SimpleProgressDialogHelper();
        late.show(activity);
        assertNull(late.getDialog());
    }
}
