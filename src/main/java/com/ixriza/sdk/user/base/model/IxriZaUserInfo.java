/*
 * Holds a user's identity fields as plain strings and builds them from an AccountInfo through
 * parse. parse copies the type, id and name from the account and fills the original id from the
 * identifier singleton. It takes the auth id from the account's session id, or from the identifier
 * singleton when that is empty, and turns null Facebook values into empty strings. A null account,
 * or any exception on the way, gives back a fresh default instance instead of null or a thrown
 * error.
 */
package com.ixriza.sdk.user.base.model;

import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

/**
 * IxriZa UserInfo
 *
 */
public class IxriZaUserInfo {

    /**
     * Values userType is meant to hold; parse copies the account's own user type as is, without
     * checking it against these.
     */
    public static final String USER_TYPE_GUEST = "01";
    public static final String USER_TYPE_NORMAL = "02";
    public static final String USER_TYPE_CHANNEL = "03";

    private String userType;
    private String userId;
    private String userName;
    private String originalId;
    private String authId;
    private String facebookUserid;
    private String facebookUsername;

    /**
     * Only facebookUserid starts as an empty string; every other field stays null until set. So a
     * default instance from parse has null ids and type but a non-null Facebook user id.
     */
    public IxriZaUserInfo() {
        facebookUserid = "";
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getFacebookUserid() {
        return facebookUserid;
    }

    public void setFacebookUserid(String facebookUserid) {
        this.facebookUserid = facebookUserid;
    }

    public String getFacebookUsername() {
        return facebookUsername;
    }

    public void setFacebookUsername(String facebookUsername) {
        this.facebookUsername = facebookUsername;
    }

    public static IxriZaUserInfo parse(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return new IxriZaUserInfo();
        }

        try {
            IxriZaUserInfo userInfo = new IxriZaUserInfo();
            userInfo.setUserType(accountInfo.getUserType());
            userInfo.setUserId(accountInfo.getUserId());
            userInfo.setUserName(accountInfo.getName());
            // Reads the identifier synchronously on the calling thread. An exception here is
            // caught below and throws away every field already copied.
            userInfo.setOriginalId(IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdIdSync());
            // A non-empty session id wins; a null or empty one falls back to the stored auth id.
            // For example, sessionId "" gives authId = getAuthIdSync(), while sessionId "abc"
            // gives "abc".
            if (TextUtils.isEmpty(accountInfo.getSessionId())) {
                userInfo.setAuthId(IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAuthIdSync());
            } else {
                userInfo.setAuthId(accountInfo.getSessionId());
            }
            // Null Facebook values become "", matching the constructor's default, so callers can
            // read them without null checks.
            userInfo.setFacebookUserid(accountInfo.getFacebookId() == null ? "" : accountInfo.getFacebookId());
            userInfo.setFacebookUsername(accountInfo.getFacebookName() == null ? "" : accountInfo.getFacebookName());
            return userInfo;
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            return new IxriZaUserInfo();
        }
    }

    @Override
    public String toString() {
        return "IxriZaUserInfo{" +
                "userType='" + userType + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", originalId='" + originalId + '\'' +
                ", authId='" + authId + '\'' +
                ", facebookUserid='" + facebookUserid + '\'' +
                ", facebookUsername='" + facebookUsername + '\'' +
                '}';
    }
}
