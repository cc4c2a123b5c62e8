/*
 * Holds the content of one share as a plain mutable bean. Every field has a getter and a setter,
 * with no checks and no defaults beyond Java's: 0 for the type and null for everything else.
 */
package com.ixriza.sdk.callback.share.bean;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareInfo {
    /**
     * 分享类型：1 链接，2 图片
     */
    private int shareType;
    private String title;
    /**
     * Three fields can carry an image: a URL, a file path and an in-memory Bitmap. The bean does
     * not require any of them, and it does not check which ones are set.
     */
    private String url;
    private String imageUrl;
    private String content;
    private String shareBusinessName;
    private String imageAbsolutePath;
    private Bitmap imageBitmap;

    public int getShareType() {
        return shareType;
    }

    /**
     * Any int is stored as given, though the field's doc names only 1 and 2.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareBusinessName() {
        return shareBusinessName;
    }

    public void setShareBusinessName(String shareBusinessName) {
        this.shareBusinessName = shareBusinessName;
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
