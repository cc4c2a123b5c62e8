package com.ixriza.sdk.social.handler;

import android.text.TextUtils;

import com.ixriza.sdk.callback.im.IMCallback;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.IMProviderService;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import java.util.Map;

/**
 * Hands the page's IM calls to the IM module; without one, the page hears {"result":false}.
 */
public class ImRequestHandler {

    private final JsResponseHandler mResponseHandler;

    public ImRequestHandler(JsResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
    }

    public void doRequest(String method, JsRequestDataWrapper jsRequestDataWrapper) {
        IMProviderService service = ARouterUtil.navigation(IMProviderService.class);
        if (service == null) {
            mResponseHandler.response(jsRequestDataWrapper, "result", false);
            return;
        }
        switch (method) {
            case "setUpIMConnectServer":
                service.init((IMCallback) null);
                break;
            case "closeIMConnectServer":
                service.close();
                break;
            case "openIMSingleConversation":
                Map<String, Object> params = GsonUtil.parseToMap(jsRequestDataWrapper.getParams());
                Object conversationId = params == null ? null : params.get("conversationId");
                if (conversationId == null || TextUtils.isEmpty(conversationId.toString())) {
                    mResponseHandler.response(jsRequestDataWrapper, "result", false);
                    return;
                }
                service.openSingleConversation(conversationId.toString(), null);
                break;
            case "openIMAllConversations":
                service.openAllConversations();
                break;
            default:
                break;
        }
        mResponseHandler.response(jsRequestDataWrapper, "result", true);
    }
}
