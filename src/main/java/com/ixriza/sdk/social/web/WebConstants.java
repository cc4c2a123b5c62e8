/*
 * Shared constants for the social web package: the image scheme prefix, MIME type, encoding and
 * size used to serve local images to the WebView, plus URL and response keys.
 */
package com.ixriza.sdk.social.web;

import com.ixriza.sdk.core.IxriZaCore;

public interface WebConstants {

    int MAX_EXECUTE_THREAD_COUNT = 5;
    String DEFAULT_HTTP_REQUEST_URL = "http://www.google.com/";
    String ENCODING_UTF_8 = "UTF-8";
    int DEFAULT_UPLOAD_SIZE = 1280;
    String IMAGE_MIME_TYPE = "image/jpg";
    String CHOOSE_IMAGE_TYPE = "image/*";
    String DEFAULT_CHOOSE_FILE_TYPE = "*/*";
    int CHOOSE_FILE_REQUEST_CODE = 8888;
    /**
     * Matched by SocialWebViewActivity.doShouldInterceptRequest, which treats the remainder of the
     * URL as a local file path.
     */
    String WEB_IMAGE_PROTOCOL = "social-web-image://";
    String DEFAULT_SAVE_IMAGE_DIR = IxriZaCore.BASE_DIR + "image";

    String PAGE_URL_KEY_VERSION = "version";
    String PAGE_URL_KEY_GAME_ID = "gameid";
    String PAGE_URL_KEY_ACTION = "action";
    String PAGE_URL_KEY_PARAM_PREFIX = "param_";

    String RESPONSE_RESULT_KEY = "result";
    String RESPONSE_DATA_KEY = "data";
    String RESPONSE_CONTENT_PATH_KEY = "contentPath";
    String RESPONSE_PATH_KEY = "path";
}
