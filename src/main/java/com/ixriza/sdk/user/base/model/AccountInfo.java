/*
 * Account data of the user centre as a Gson-mapped bean. @SerializedName gives each field's JSON
 * key, so the same class reads the server's reply and writes the saved copy. parseAccountInfo
 * turns text into an instance or null, parseAccountInfoToJsonStr does the reverse, and clone gives
 * a separate copy.
 */
package com.ixriza.sdk.user.base.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixriza.sdk.component.logger.IxriZaLogger;

/**
 * A user-centre account. The same JSON form is the server's reply data and the saved copy.
 */
public class AccountInfo implements Cloneable {

    @SerializedName("userid")
    private String userId;
    @SerializedName("sessionid")
    private String sessionId;
    /**
     * The e-mail address for e-mail accounts.
     */
    @SerializedName("name")
    private String name;
    /**
     * See IxriZaUserInfo: 01 guest, 02 normal, 03 channel.
     */
    @SerializedName("usertype")
    private String userType;
    @SerializedName("email")
    private String email;
    @SerializedName("image")
    private String image;
    @SerializedName("lastlogintime")
    private long lastLoginTime;
    /**
     * Gson sets only keys present in the JSON, so a missing key leaves a boolean field false and a
     * String field null.
     */
    @SerializedName("canautologin")
    private boolean canAutoLogin;
    @SerializedName("facebookid")
    private String facebookId;
    @SerializedName("facebookname")
    private String facebookName;
    @SerializedName("googlename")
    private String googleName;
    @SerializedName("instagramname")
    private String instagramName;
    @SerializedName("qqname")
    private String qqName;
    @SerializedName("wechatname")
    private String wechatName;
    @SerializedName("passportcreated")
    private boolean passportcreated;
    @SerializedName("validflag")
    private boolean validflag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setCanAutoLogin(boolean canAutoLogin) {
        this.canAutoLogin = canAutoLogin;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public String getGoogleName() {
        return googleName;
    }

    public String getInstagramName() {
        return instagramName;
    }

    public String getQqName() {
        return qqName;
    }

    public String getWechatName() {
        return wechatName;
    }

    /**
     * An exact, case-sensitive match of userType against the guest code. A null userType makes
     * both isGuest and isNormalUser false.
     */
    public boolean isGuest() {
        return IxriZaUserInfo.USER_TYPE_GUEST.equals(userType);
    }

    public boolean isNormalUser() {
        return IxriZaUserInfo.USER_TYPE_NORMAL.equals(userType);
    }

    public boolean isPassportcreated() {
        return passportcreated;
    }

    public boolean isValidflag() {
        return validflag;
    }

    /**
     * A shallow copy that shares nothing mutable with the original, since every field is a String,
     * a long or a boolean. The catch cannot run because the class implements Cloneable.
     */
    @Override
    public AccountInfo clone() {
        try {
            return (AccountInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null for an empty string and for text that is not an account.
     */
    public static AccountInfo parseAccountInfo(String json) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson may itself return null, for example for the text null. Any parse exception is
        // logged and turned into null, so callers only need a null test.
        try {
            return new Gson().fromJson(json, AccountInfo.class);
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            return null;
        }
    }

    /**
     * Null becomes an empty string, which parseAccountInfo reads back as null, so a cleared
     * account survives a save-and-load round trip.
     */
    public static String parseAccountInfoToJsonStr(AccountInfo accountInfo) {
        return accountInfo == null ? "" : new Gson().toJson(accountInfo);
    }
}
