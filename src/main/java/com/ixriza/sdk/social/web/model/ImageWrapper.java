package com.ixriza.sdk.social.web.model;

/**
 * Page parameters of saveImage.
 */
public class ImageWrapper {

    private String uri;

    public String getUri() {
        return uri;
    }
}
