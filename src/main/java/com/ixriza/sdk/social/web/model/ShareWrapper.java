package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * Page parameters of share: the platform type (as SocialJsInterface numbers them) and the link.
 */
public class ShareWrapper {

    private int type;
    private String url;
    private String title;
    private String content;
    private String imageUrl;
    private String shareName;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public ShareInfo toShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareType(1);
        shareInfo.setUrl(url);
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setShareBusinessName(shareName);
        return shareInfo;
    }
}
