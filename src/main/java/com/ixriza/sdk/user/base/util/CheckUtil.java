/*
 * Validation helpers for account input. Each check applies its rules in order and stops at the
 * first failure, so only one toast appears. The password overloads build on one another: the
 * four-argument form adds an old-password check in front of the two-argument form, which adds a
 * match check after the basic empty and length check.
 */
package com.ixriza.sdk.user.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.user.base.R;

/**
 * Input checks of the account screens. A failed check shows its own toast and returns false.
 */
public class CheckUtil {

    /**
     * The bounds are inclusive: lengths 6 and 20 pass, while 5 and 21 fail. Length counts UTF-16
     * chars.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 20;

    public static boolean checkEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToastShort(context, R.string.sdk_email_empty_tooltip);
            return false;
        }
        // Android's built-in address pattern checks only the form of the address, not whether the
        // mailbox exists.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtil.showToastShort(context, R.string.sdk_email_invalid_tooltip);
            return false;
        }
        return true;
    }

    /**
     * A new password and its confirmation.
     */
    public static boolean checkPassword(Context context, String password, String confirmPassword) {
        if (!checkPassword(context, password)) {
            return false;
        }
        // An exact, case-sensitive comparison. password is non-null here because the previous
        // check rejected empty input, and a null confirmation simply fails.
        if (!password.equals(confirmPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_not_match_tooltip);
            return false;
        }
        return true;
    }

    /**
     * The old password, a new one and its confirmation.
     */
    public static boolean checkPassword(Context context, String oldPassword, String newPassword, String confirmPassword) {
        // The old password is checked only for presence, not for length.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_empty_tooltip);
            return false;
        }
        return checkPassword(context, newPassword, confirmPassword);
    }

    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort(context, R.string.sdk_password_empty_tooltip);
            return false;
        }
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            ToastUtil.showToastShort(context, R.string.sdk_password_length_tooltip);
            return false;
        }
        return true;
    }

    /**
     * Any non-empty code passes, with no check on format or length.
     */
    public static boolean checkVerifyCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastShort(context, R.string.sdk_verify_code_empty_tooltip);
            return false;
        }
        return true;
    }
}
