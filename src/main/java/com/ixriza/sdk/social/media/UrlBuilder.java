/*
 * Builds web page URLs by appending query parameters. buildUrl adds version, game id, action and
 * prefixed caller parameters. appendSignedParams adds app, entry, language, time and user fields,
 * plus an MD5 signature over them.
 */
package com.ixriza.sdk.social.media;

import android.net.Uri;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.social.web.WebConstants;

import java.util.Map;

/**
 * 描述: URL Builder
 */
public class UrlBuilder {

    public static String buildUrl(String url, String version, String action, Map<String, Object> params) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // The version defaults to "1.0.0", and the action is appended only when it is
            // non-empty.
            if (TextUtils.isEmpty(version)) {
                version = "1.0.0";
            }
            builder.appendQueryParameter(WebConstants.PAGE_URL_KEY_VERSION, version);
            builder.appendQueryParameter(WebConstants.PAGE_URL_KEY_GAME_ID, IxriZaCore.getGameAppId());
            if (!TextUtils.isEmpty(action)) {
                builder.appendQueryParameter(WebConstants.PAGE_URL_KEY_ACTION, action);
            }
            // Each entry's key gets the page-param prefix and its value is sent through toString.
            // Entries with an empty key or a null value are skipped.
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (!TextUtils.isEmpty(key) && value != null) {
                        builder.appendQueryParameter(WebConstants.PAGE_URL_KEY_PARAM_PREFIX + key, value.toString());
                    }
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String appendSignedParams(String url, String entry) {
        try {
            // The id parameter is read from the incoming URL so it can go into the signature, but
            // it is not appended again. A missing id signs as an empty value.
            Uri uri = Uri.parse(url);
            String faqQuestionCode = uri.getQueryParameter("id");
            if (faqQuestionCode == null) {
                faqQuestionCode = "";
            }
            String appId = IxriZaCore.getGameAppId();
            String lang = IxriZaCore.getGameLanguageStr();
            String timestamp = String.valueOf(System.currentTimeMillis());
            String userId = AccountProvider.getUserId();
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("appid", appId);
            builder.appendQueryParameter("entry", entry);
            builder.appendQueryParameter("lang", lang);
            builder.appendQueryParameter("timestamp", timestamp);
            builder.appendQueryParameter("userid", userId);

            // The signed fields are in alphabetical key order, for example
            // "appid=A&entry=E&id=&lang=L&timestamp=T&userid=U". The app key is appended before
            // hashing, so any change to field order or content changes the sign.
            String raw = "appid=" + appId + "&entry=" + entry + "&id=" + faqQuestionCode + "&lang=" + lang + "&timestamp=" + timestamp + "&userid=" + userId;
            String sign = EncryptUtil.md5(raw + IxriZaCore.getGameAppKey());
            builder.appendQueryParameter("sign", sign);
            return builder.toString();
        } catch (Exception e) {
            // On failure the URL is returned unsigned and unchanged.
            return url;
        }
    }

}
