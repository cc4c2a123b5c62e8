/*
 * Static account facade that forwards to LoginManager, AccountManager, UserCallbackManager and
 * GoogleGamesHelper and keeps no state of its own. Login and sync go through LoginManager, and
 * status queries read the currently logged-in AccountInfo. The view openers start the account
 * activity with a view constant when an account is logged in, and otherwise show only a short
 * toast. The Google methods only delegate to the helper, which holds the listeners.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.entry.google.GoogleGamesHelper;
import com.ixriza.sdk.entry.activity.AccountActivity;
import com.ixriza.sdk.entry.activity.AccountActivityLauncher;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.user.google.OnGoogleBindListener;
import com.ixriza.sdk.user.google.OnGoogleLoginListener;

public class IxriZaAccount {

    /**
     * Platforms understood by getUserBindStatus; each constant is checked against one name field
     * of AccountInfo there.
     */
    public enum IxriZaUserPlatform {
        EMAIL, GOOGLE, FACEBOOK, INSTAGRAM, WECHAT, QQ
    }

    /**
     * 设置用户回调监听器
     */
    public static void setOnUserCallbackListener(OnUserCallbackListener listener) {
        UserCallbackManager.getInstance().setOnUserCallbackListener(listener);
    }

    /**
     * 登录
     */
    public static void login(Activity activity) {
        // A null activity is dropped silently instead of reaching LoginManager.
        if (activity == null) {
            return;
        }
        LoginManager.getInstance().login(activity);
    }

    /**
     * 三方渠道账号登录
     * 
     * @param channelName   渠道名称
     * @param channelUserId 账号ID
     */
    public static void loginWithChannel(final Activity activity, final String channelName, final String channelUserId) {
        // Unlike login, no null check is made here; the activity and both strings go to
        // LoginManager unchanged.
        LoginManager.getInstance().loginWithChannel(activity, channelName, channelUserId);
    }

    /**
     * 获取用户信息
     */
    public static IxriZaUserInfo getUserInfo() {
        return AccountManager.getInstance().getIxriZaUserInfo();
    }

    /**
     * 判断当前账号是否已绑定账号(不是游客账号）
     * 
     * @return true：是绑定账号（非游客）；false：未绑定账号（是游客账号）
     */
    public static boolean isAccountBound() {
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // No logged-in account counts the same as a guest, so false is returned; otherwise
        // isNormalUser decides.
        return accountInfo != null && accountInfo.isNormalUser();
    }

    /**
     * 获取账号绑定状态
     *
     * @param platform 平台类型，如 EMAIL，FACEBOOK 等
     * @return 是否已绑定平台账号
     */
    public static boolean getUserBindStatus(IxriZaUserPlatform platform) {
        if (platform == null) {
            return false;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            return false;
        }
        // A platform counts as bound when its name field is non-empty, e.g. an account with a
        // Google name and an empty plain name returns true for GOOGLE and false for EMAIL.
        if (platform == IxriZaUserPlatform.EMAIL) {
            return !TextUtils.isEmpty(accountInfo.getName());
        } else if (platform == IxriZaUserPlatform.FACEBOOK) {
            return !TextUtils.isEmpty(accountInfo.getFacebookName());
        } else if (platform == IxriZaUserPlatform.GOOGLE) {
            return !TextUtils.isEmpty(accountInfo.getGoogleName());
        } else if (platform == IxriZaUserPlatform.INSTAGRAM) {
            return !TextUtils.isEmpty(accountInfo.getInstagramName());
        } else if (platform == IxriZaUserPlatform.QQ) {
            return !TextUtils.isEmpty(accountInfo.getQqName());
        } else if (platform == IxriZaUserPlatform.WECHAT) {
            return !TextUtils.isEmpty(accountInfo.getWechatName());
        } else {
            // Reached only by a constant with no branch above; each of the six current constants
            // has one.
            return false;
        }
    }

    /**
     * 展示账号中心
     */
    public static void showUserCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // Opening requires a logged-in account; without one the user sees a short toast and
        // nothing opens.
        if (accountInfo != null) {
            AccountActivityLauncher.openUserCenter(activity);
        } else {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 展示账号绑定界面
     */
    public static void showBindAccountView(Activity activity) {
        if (activity == null) {
            return;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo != null) {
            // The bind, switch and new-game views share one activity and differ only in the view
            // constant passed here.
            AccountActivityLauncher.openAccountView(activity, AccountActivity.VIEW_BIND);
        } else {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 展示账号切换界面
     */
    public static void showSwitchAccountView(Activity activity) {
        if (activity == null) {
            return;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo != null) {
            AccountActivityLauncher.openAccountView(activity, AccountActivity.VIEW_SWITCH);
        } else {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 展示开新档界面
     */
    public static void showStartNewGameView(Activity activity) {
        if (activity == null) {
            return;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo != null) {
            AccountActivityLauncher.openAccountView(activity, AccountActivity.VIEW_START_NEW_GAME);
        } else {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 设置Google登录监听器
     */
    public static void setOnGoogleLoginListener(OnGoogleLoginListener listener) {
        // GoogleGamesHelper stores the listener; this class keeps no reference to it.
        GoogleGamesHelper.setOnGoogleLoginListener(listener);
    }

    /**
     * 设置Google绑定账号监听器
     */
    public static void setOnGoogleBindListener(OnGoogleBindListener listener) {
        GoogleGamesHelper.setOnGoogleBindListener(listener);
    }

    public static void onGoogleLoginResult(int requestCode, int resultCode, Intent data) {
        // The three activity-result values are forwarded unchanged with no filtering here.
        GoogleGamesHelper.onGoogleLoginResult(requestCode, resultCode, data);
    }

    public static void unlockGoogleAchievement(String achievementEntry) {
        GoogleGamesHelper.unlockAchievement(achievementEntry);
    }

    public static void incrementGoogleAchievement(String achievementEntry, int numSteps) {
        // numSteps is passed as given; no range check is made here.
        GoogleGamesHelper.incrementAchievement(achievementEntry, numSteps);
    }

    public static boolean isGoogleAchievementUnlockable() {
        return GoogleGamesHelper.isAchievementUnlockable();
    }

    public static void viewGoogleAchievementInfo() {
        GoogleGamesHelper.showAchievements();
    }

    public static void showGoogleVideoOverlay() {
        GoogleGamesHelper.showVideoOverlay();
    }

    /**
     * 账号同步
     *
     * @param toServerIp     服务器IP
     * @param syncedCallback 同步后的回调
     */
    public static void sync(String toServerIp, UserApiActionCallback syncedCallback) {
        // The server address and callback go to LoginManager unchecked, and the callback is
        // invoked from there.
        LoginManager.getInstance().sync(toServerIp, syncedCallback);
    }
}
