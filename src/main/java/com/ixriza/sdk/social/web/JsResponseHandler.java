package com.ixriza.sdk.social.web;

import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

/**
 * Lets a request handler outside the bridge answer the page.
 */
public class JsResponseHandler {

    private final SocialJsInterface mJsInterface;

    public JsResponseHandler(SocialJsInterface jsInterface) {
        mJsInterface = jsInterface;
    }

    public void response(JsRequestDataWrapper jsRequestDataWrapper) {
        mJsInterface.response(jsRequestDataWrapper);
    }

    public void response(JsRequestDataWrapper jsRequestDataWrapper, String key, Object value) {
        mJsInterface.response(jsRequestDataWrapper, key, value);
    }
}
