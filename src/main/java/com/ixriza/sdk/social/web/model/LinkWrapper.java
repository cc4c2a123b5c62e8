package com.ixriza.sdk.social.web.model;

/**
 * Page parameters of openLink, openExternalLink and openGooglePlayLink.
 */
public class LinkWrapper {

    private String link;

    public String getLink() {
        return link;
    }
}
