package com.ixriza.sdk.social.web.model;

/**
 * Values of the page's [ixriza-sdk-field] elements.
 */
public class OmtHtmlHeaderMetaModel {

    private boolean withHeader;

    public boolean isWithHeader() {
        return withHeader;
    }
}
