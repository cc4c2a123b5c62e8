package com.ixriza.sdk.social.web.model;

/**
 * What chooseImage asks the picker for, and the permission texts for reading the choice.
 */
public class ChooseWrapper {

    private String type;
    private String requestMsg;
    private String deniedMsg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

    public String getDeniedMsg() {
        return deniedMsg;
    }

    public void setDeniedMsg(String deniedMsg) {
        this.deniedMsg = deniedMsg;
    }
}
