package com.ixriza.sdk.social.web.model;

/**
 * Page parameters of isPackageInstalled.
 */
public class PackageWrapper {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
