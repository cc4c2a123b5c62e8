package com.ixriza.sdk.social.web.model;

/**
 * Page parameters of the permission requests.
 */
public class PermissionWrapper {

    private String[] permissions;
    private String requestMsg;
    private String deniedMsg;

    public String[] getPermissions() {
        return permissions;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getDeniedMsg() {
        return deniedMsg;
    }

    public boolean isPermissionsEmpty() {
        return permissions == null || permissions.length == 0;
    }
}
