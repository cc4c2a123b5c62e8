package com.ixriza.sdk.social.web.model;

/**
 * Page parameters of aesEncrypt and aesDecrypt; the names keep the page's spelling.
 */
public class EncryptWrapper {

    private String orignalString;
    private String encryedString;

    public String getOrignalString() {
        return orignalString;
    }

    public String getEncryedString() {
        return encryedString;
    }
}
