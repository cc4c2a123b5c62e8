/*
 * Keeps the signed-in account in memory and mirrors it as JSON in the "SdkAccount" preferences.
 * The same preferences also hold a channel record and a login-business-error flag. updateAccount
 * installs a new account: it stamps the login time, enables auto-login, persists the account,
 * clears the error flag and notifies registered listeners. Session and user id readers fall back
 * to the stored copy when nothing is in memory. clear drops only the in-memory account, while
 * reset also empties the stored one.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.ChannelInfo;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton, created by the holder class on the first getInstance call. IxriZaCore's
 * application context must already be available at that point.
 */
public final class AccountManager {

    private static final class InstanceHolder {
        private static final AccountManager instance = new AccountManager();
    }

    private AccountManager() {
        // Runs inside the holder's static initializer, so it happens once, on the first
        // getInstance call.
        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }

    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }


    public static final String SP_NAME = "SdkAccount";
    public static final String SP_KEY_ACCOUNT_INFO = "AccountInfo";
    public static final String SP_KEY_CHANNEL = "ChanelInfo";
    public static String SP_KEY_V3_LOGIN_BUSINESS_ERROR = "V3LoginBusinessError";

    private SharedPrefUtil sharedPrefUtil;


    public interface OnAccountInfoChangedListener {
        void onAccountInfoChanged(AccountInfo accountInfo);
    }

    /**
     * CopyOnWriteArrayList lets listeners register or unregister during a notification loop
     * without a ConcurrentModificationException.
     */
    private List<OnAccountInfoChangedListener> accountInfoChangedListenerList = new CopyOnWriteArrayList<>();

    public void registerAccountInfoChangedListener(OnAccountInfoChangedListener listener) {
        // Null and already-present listeners (compared by equals) are ignored, so each listener is
        // notified once per update.
        if (listener != null && !accountInfoChangedListenerList.contains(listener)) {
            accountInfoChangedListenerList.add(listener);
        }
    }

    public void unregisterAccountInfoChangedListener(OnAccountInfoChangedListener listener) {
        if (listener != null && accountInfoChangedListenerList.contains(listener)) {
            accountInfoChangedListenerList.remove(listener);
        }
    }

    /**
     * Assigned only through setLoginedAccount and clear; every read happens inside a synchronized
     * method.
     */
    private AccountInfo loginedAccount;

    public synchronized AccountInfo getLoginedAccount() {
        // Returns a clone rather than the held instance.
        return loginedAccount == null ? null : loginedAccount.clone();
    }

    public synchronized String getSessionId() {
        // With no in-memory account, the stored copy is read; a missing account or an empty
        // session id yields "" instead of null.
        if (loginedAccount == null) {
            AccountInfo accountInfo = getAccountFromSp();
            if (accountInfo != null) {
                String sessionId = accountInfo.getSessionId();
                if (!TextUtils.isEmpty(sessionId)) {
                    return sessionId;
                }
            }
            return "";
        }
        return loginedAccount.getSessionId();
    }

    public synchronized String getUserId() {
        if (loginedAccount == null) {
            AccountInfo accountInfo = getAccountFromSp();
            if (accountInfo != null) {
                String userId = accountInfo.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    return userId;
                }
            }
            return "";
        }
        return loginedAccount.getUserId();
    }

    /**
     * Re-reads and parses preferences on every call; the result is not cached into loginedAccount.
     */
    public synchronized AccountInfo getAccountFromSp() {
        String jsonStr = sharedPrefUtil.getString(SP_KEY_ACCOUNT_INFO);
        return AccountInfo.parseAccountInfo(jsonStr);
    }

    /**
     * Not synchronized itself: serialization runs outside the lock, and only the write goes
     * through the synchronized overload.
     */
    public void saveAccountToSp(AccountInfo accountInfo) {
        String jsonStr = AccountInfo.parseAccountInfoToJsonStr(accountInfo);
        saveAccountToSp(jsonStr);
    }

    public synchronized void saveAccountToSp(String jsonInfo) {
        sharedPrefUtil.putString(SP_KEY_ACCOUNT_INFO, jsonInfo);
    }

    /**
     * Package-private, and it skips the timestamp, persistence and listener steps that
     * updateAccount performs.
     */
    synchronized void setLoginedAccount(AccountInfo loginedAccount) {
        this.loginedAccount = loginedAccount;
    }

    public synchronized IxriZaUserInfo getIxriZaUserInfo() {
        IxriZaUserInfo ixriZaUserInfo;
        if (loginedAccount == null) {
            // When no one is signed in, returns a fresh empty user info instead of null.
            return new IxriZaUserInfo();
        } else {
            ixriZaUserInfo = IxriZaUserInfo.parse(loginedAccount);
        }
        return ixriZaUserInfo;
    }


    public synchronized AccountInfo updateAccount(AccountInfo accountInfo) {
        // A null argument changes nothing and returns a clone of the current account, or null if
        // there is none.
        if (accountInfo == null) {
            return loginedAccount == null ? null : loginedAccount.clone();
        }
        setLoginedAccount(accountInfo);
        loginedAccount.setLastLoginTime(System.currentTimeMillis());
        loginedAccount.setCanAutoLogin(true);
        saveAccountToSp(loginedAccount);
        // A successful update clears any stored login business error.
        saveV3LoginBusinessError(false);
        for (OnAccountInfoChangedListener listener : accountInfoChangedListenerList) {
            if (listener != null) {
                // Listeners get the held instance, not a clone, and run while this object's
                // monitor is held.
                listener.onAccountInfoChanged(loginedAccount);
            }
        }
        return loginedAccount.clone();
    }

    public synchronized void clear() {
        loginedAccount = null;
    }

    /**
     * Not synchronized as a whole: clear and the stored write each take the lock separately.
     */
    public void reset() {
        clear();
        saveAccountToSp("");
    }

    /**
     * Uses the device id, fetched synchronously, as the guest's user id. The account is only built
     * here; it is neither stored nor made current until it is passed to updateAccount.
     */
    public AccountInfo createGuestAccount() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserType(IxriZaUserInfo.USER_TYPE_GUEST);
        accountInfo.setUserId(IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceIdSync());
        accountInfo.setSessionId("");
        accountInfo.setEmail("");
        accountInfo.setName("");
        accountInfo.setImage("");
        accountInfo.setLastLoginTime(System.currentTimeMillis());
        accountInfo.setCanAutoLogin(true);
        return accountInfo;
    }

    public void saveV3LoginBusinessError(boolean error) {
        sharedPrefUtil.putBoolean(SP_KEY_V3_LOGIN_BUSINESS_ERROR, error);
    }

    public boolean getV3LoginBusinessError() {
        return sharedPrefUtil.getBoolean(AccountManager.SP_KEY_V3_LOGIN_BUSINESS_ERROR);
    }

    public void saveChannelInfo(String userId, String channelCode, String channelUser) {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setUserId(userId);
        channelInfo.setChannelCode(channelCode);
        channelInfo.setChannelUser(channelUser);
        String jsonStr = ChannelInfo.parseChannelInfoToJsonStr(channelInfo);
        // Overwrites the single stored channel record.
        sharedPrefUtil.putString(SP_KEY_CHANNEL, jsonStr);
    }

    public ChannelInfo getChannelInfoFromSp() {
        // Reads with an explicit "" default, unlike the account key.
        String jsonStr = sharedPrefUtil.getString(SP_KEY_CHANNEL, "");
        return ChannelInfo.parseChannelInfo(jsonStr);
    }
}
