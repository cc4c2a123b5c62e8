/*
 * Base of the e-mail dialog screens. onCreateView inflates the subclass layout, wires the password
 * toggle and the clear-email button when the layout has them, and then hands the root to
 * bindViews. Subclasses read input through text, get the address the screen was opened for through
 * argEmail, and reach the host activity as Navigation through nav. busy builds a request callback
 * that starts and stops a SendButton with the request, and runs a success step only while the
 * fragment is still attached.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.input.EditTextHelper;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.BaseDialogActivity;
import com.ixriza.sdk.user.email.dialog.Navigation;

/**
 * A screen of the e-mail dialogs: its layout, the e-mail it was opened for, and the request
 * callback that keeps the submit button busy.
 */
abstract class EmailBaseFragment extends Fragment {

    /**
     * Set in onCreateView before bindViews runs; text and closeKeyboard read it, so they must not
     * be called before the view exists.
     */
    protected View root;

    protected abstract int getLayoutResId();

    protected abstract void bindViews(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(getLayoutResId(), container, false);
        // Both optional widgets are looked up by id, so a layout without cbShowPassword or
        // ivClearEmail just skips that wiring. A layout that has the toggle is expected to also
        // have etPassword.
        View showPassword = root.findViewById(R.id.cbShowPassword);
        if (showPassword != null) {
            EditTextHelper.setupPasswordToggle((EditText) root.findViewById(R.id.etPassword), (CheckBox) showPassword);
        }
        View clearEmail = root.findViewById(R.id.ivClearEmail);
        if (clearEmail != null) {
            EditTextHelper.bindClearButton((EditText) root.findViewById(R.id.etEmail), clearEmail);
        }
        // Runs last, after the shared widgets are wired, so subclasses get a root that is already
        // set up.
        bindViews(root);
        return root;
    }

    protected Navigation nav() {
        // The cast throws ClassCastException if the host activity does not implement Navigation,
        // and gives null while the fragment is detached.
        return (Navigation) getActivity();
    }

    protected String argEmail() {
        // Null when the fragment was created without arguments or without the EMAIL key.
        return getArguments() == null ? null : getArguments().getString(BaseDialogActivity.EMAIL);
    }

    protected String text(int id) {
        return ((EditText) root.findViewById(id)).getText().toString().trim();
    }

    protected void closeKeyboard() {
        AppUtil.closeInputMethod(root);
    }

    /**
     * The button is busy from start to completion; success runs the given step.
     */
    protected UserApiActionCallback busy(final SendButton button, final Runnable onSuccess) {
        return new UserApiActionCallback() {
            @Override
            public void onStart() {
                button.start();
            }

            @Override
            public void onComplete() {
                button.stop();
            }

            @Override
            public void onSuccess() {
                // A reply can arrive after the fragment is detached; without this check the step
                // would run against a null activity.
                if (onSuccess != null && getActivity() != null) {
                    onSuccess.run();
                }
            }
        };
    }

    protected Runnable finishActivity() {
        return new Runnable() {
            @Override
            public void run() {
                // No null check here, because busy calls this only while an activity is attached.
                getActivity().finish();
            }
        };
    }
}
