package com.ixriza.sdk.user.email.dialog;

/**
 * Moves between the screens of an e-mail dialog; the fragments reach it as their activity.
 */
public interface Navigation {
    void openRegistered(String email);

    void openNotRegistered(String email, boolean needVerify);

    void openResetPwd(String email);

    /**
     * See the EmailDialog types.
     */
    int getType();
}
