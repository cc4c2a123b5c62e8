package com.ixriza.sdk.callback.share.bean;

import android.graphics.Bitmap;

/**
 * What to share. shareType 1 is a link (url, title, content, imageUrl), 2 a picture
 * (imageAbsolutePath or imageBitmap).
 */
public class ShareInfo {

    public static final int SHARE_TYPE_URL = 1;
    public static final int SHARE_TYPE_PICTURE = 2;

    private int shareType = SHARE_TYPE_URL;
    private String shareBusinessName;
    private String url;
    private String title;
    private String content;
    private String imageUrl;
    private String imageAbsolutePath;
    private Bitmap imageBitmap;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareBusinessName() {
        return shareBusinessName;
    }

    public void setShareBusinessName(String shareBusinessName) {
        this.shareBusinessName = shareBusinessName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageAbsolutePath() {
        return imageAbsolutePath;
    }

    public void setImageAbsolutePath(String imageAbsolutePath) {
        this.imageAbsolutePath = imageAbsolutePath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
