/*
 * Connects JavaScript calls from a WebView page, exposed under the name "social", to native SDK
 * services: account and config data, permissions, image saving, choosing and uploading, sharing, a
 * small key-value store, and AES encryption. Each call enters through request, which parses the
 * JSON parameter and hands the work to a shared fixed thread pool, where onReceiveJsRequest picks
 * a handler by method name. Handlers fill the wrapper's response data and call response, which
 * strips the request params, serializes the wrapper and runs the response JavaScript function on
 * the main thread. Asynchronous results (permission prompts, downloads, uploads, shares, and file
 * chooser results arriving through onActivityResult) answer later through the same response path.
 * The file chooser keeps its pending request in instance fields between chooseImage and
 * onChooseFile.
 */
package com.ixriza.sdk.social.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.BitmapUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.provider.ShareProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.DecryptUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.OmtSimpleCache;
import com.ixriza.sdk.core.util.ThreadPool;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.social.R;
import com.ixriza.sdk.social.media.DeviceInfoBuilder;
import com.ixriza.sdk.social.media.ImageGalleryNotifier;
import com.ixriza.sdk.social.media.UrlRouter;
import com.ixriza.sdk.social.media.SchedulerHelper;
import com.ixriza.sdk.social.media.ImageSaver;
import com.ixriza.sdk.social.faq.FAQManager;
import com.ixriza.sdk.social.game.GameCallbackManager;
import com.ixriza.sdk.social.handler.ImRequestHandler;
import com.ixriza.sdk.social.web.model.ChooseWrapper;
import com.ixriza.sdk.social.web.model.EncryptWrapper;
import com.ixriza.sdk.social.web.model.ImageWrapper;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;
import com.ixriza.sdk.social.web.model.LinkWrapper;
import com.ixriza.sdk.social.web.model.LocalStorageWrapper;
import com.ixriza.sdk.social.web.model.PackageWrapper;
import com.ixriza.sdk.social.web.model.PermissionWrapper;
import com.ixriza.sdk.social.web.model.ShareWrapper;
import com.ixriza.sdk.social.web.model.UploadWrapper;
import com.ixriza.sdk.social.web.upload.WebUploadFileUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class SocialJsInterface extends JsInterface {

    /**
     * Share type codes sent by the page in ShareWrapper.getType; getSharePlatform turns them into
     * provider platform names, and COPYLINK has no mapping there.
     */
    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int WHATSAPP = 3;
    public static final int COPYLINK = 4;
    public static final int WECHATFRIENDS = 5;
    public static final int WECHATCIRCLES = 6;
    public static final int INSTAGRAM = 7;

    /**
     * Static, so every instance of this interface shares one pool of at most
     * MAX_EXECUTE_THREAD_COUNT threads; handlers may therefore run concurrently and out of arrival
     * order.
     */
    private static ExecutorService mExecutorService = ThreadPool.newFixedThreadPool("SocialJsInterface", WebConstants.MAX_EXECUTE_THREAD_COUNT);
    /**
     * Request waiting for a file chooser result; set by chooseImage, read by onChooseFile and
     * reset by clearChoose. Only one chooser request can be pending, so a second chooseImage
     * replaces the first, which then never gets an answer.
     */
    private JsRequestDataWrapper mChooseJsRequestDataWrapper;
    /**
     * Permission prompt texts and MIME type for the pending chooser request; cleared together with
     * mChooseJsRequestDataWrapper.
     */
    private ChooseWrapper mChooseWrapper;
    
    /**
     * Handles the four IM methods; its JsResponseHandler wraps this instance so IM results go back
     * to the page through this object's response path.
     */
    private ImRequestHandler imHandler = new ImRequestHandler(new JsResponseHandler(this));
    
    /**
     * Reported to the page by getNativeInfo; set only through the boolean constructor and false
     * otherwise.
     */
    private boolean isPreload = false;

    public SocialJsInterface() {

    }

    public SocialJsInterface(boolean preload) {
        isPreload = preload;
    }

    /**
     * Shortcut for a response whose data is a single key/value pair; a null wrapper is dropped
     * without sending anything.
     */
    public void response(JsRequestDataWrapper jsRequestDataWrapper, String key, Object value) {
        if (jsRequestDataWrapper == null) {
            return;
        }
        Map<String, Object> rspData = new HashMap<>();
        rspData.put(key, value);
        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    @Override
    public String getJsInterfaceName() {
        return "social";
    }

    /**
     * Sends {"result": true|false}, the shape the page gets from permission, save, upload, share
     * and package checks.
     */
    private void responseBooleanResult(JsRequestDataWrapper jsRequestDataWrapper, boolean result) {
        response(jsRequestDataWrapper, "result", result);
    }

    /**
     * Entry point called from JavaScript. An empty method name or a param that does not parse into
     * a wrapper is dropped without any answer, because there is no wrapper to answer on. Otherwise
     * the work moves off the WebView's bridge thread onto the shared pool; a refused submission is
     * only logged.
     */
    @JavascriptInterface
    public void request(final String method, String param) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        final JsRequestDataWrapper jsRequestDataWrapper = JsRequestDataWrapper.fromJson(param);
        if (jsRequestDataWrapper == null) {
            return;
        }
        try {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    onReceiveJsRequest(method, jsRequestDataWrapper);
                }
            });
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Dispatches by exact method name. getSysSettings, getGameInfos and getGameSettings all return
     * the same server config. Several handlers (openLink, openExternalLink, closePage,
     * openGameMall, openEventCenter, localStorageSetItem, localStorageRemoveItem, log) never send
     * a response, so the page must not wait for one. Any unknown name gets an error response
     * instead of being ignored.
     */
    protected void onReceiveJsRequest(String method, JsRequestDataWrapper jsRequestDataWrapper) {
        switch (method) {
            case "getUser":
                getUser(jsRequestDataWrapper);
                break;
            case "getConfig":
                getConfig(jsRequestDataWrapper);
                break;
            case "getSysSettings":
                getSysSettings(jsRequestDataWrapper);
                break;
            case "openGooglePlayLink":
                openGooglePlayLink(jsRequestDataWrapper);
                break;
            case "isPackageInstalled":
                isPackageInstalled(jsRequestDataWrapper);
                break;
            case "getGameInfos":
                getGameInfos(jsRequestDataWrapper);
                break;
            case "getGameSettings":
                getGameSettings(jsRequestDataWrapper);
                break;
            case "requestPermission":
                requestPermission(jsRequestDataWrapper);
                break;
            case "requestSDCardPermission":
                requestSDCardPermission(jsRequestDataWrapper);
                break;
            case "requestSharePhotoPermission":
                requestSharePhotoPermission(jsRequestDataWrapper);
                break;
            case "requestSendPhotoPermission":
                requestSendPhotoPermission(jsRequestDataWrapper);
                break;
            case "saveImage":
                saveImage(jsRequestDataWrapper);
                break;
            case "openLink":
                openLink(jsRequestDataWrapper);
                break;
            case "chooseImage":
                chooseImage(jsRequestDataWrapper);
                break;
            case "closePage":
                closePage();
                break;
            case "uploadImage":
                uploadImage(jsRequestDataWrapper);
                break;
            case "getGamePlayer":
                getGamePlayer(jsRequestDataWrapper);
                break;
            case "isShowAid":
                isShowAid(jsRequestDataWrapper);
                break;
            case "share":
                share(jsRequestDataWrapper);
                break;
            case "getDevice":
                getDevice(jsRequestDataWrapper);
                break;
            case "openGameMall":
                openGameMall();
                break;
            case "openEventCenter":
                openGameEventCenter();
                break;
            case "localStorageSetItem":
                setLocalStorageItem(jsRequestDataWrapper);
                break;
            case "localStorageGetItem":
                getLocalStorageItem(jsRequestDataWrapper);
                break;
            case "localStorageRemoveItem":
                removeLocalStorageItem(jsRequestDataWrapper);
                break;
            case "log":
                logWebview(jsRequestDataWrapper);
                break;
            case "getNativeInfo":
                getNativeInfo(jsRequestDataWrapper);
                break;
            case "getServerConfig":
                getServerConfig(jsRequestDataWrapper);
                break;
            case "aesEncrypt":
                aesEncrypt(jsRequestDataWrapper);
                break;
            case "aesDecrypt":
                aesDecrypt(jsRequestDataWrapper);
                break;
            case "openExternalLink":
                openExtLink(jsRequestDataWrapper);
                break;
                
            // These four fall through to one call so the IM handler can branch on the method name
            // itself.
            case "setUpIMConnectServer":
            case "closeIMConnectServer":
            case "openIMSingleConversation":
            case "openIMAllConversations":
                imHandler.doRequest(method, jsRequestDataWrapper);
                break;
                
            default:
                responseErrorInfo(jsRequestDataWrapper);
                break;
        }

    }

    /**
     * Opens the link through UrlRouter.openExternalUrl; missing or empty links are ignored and no
     * response is sent either way.
     */
    private void openExtLink(JsRequestDataWrapper jsRequestDataWrapper){
        LinkWrapper linkWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), LinkWrapper.class);
        if (linkWrapper == null || TextUtils.isEmpty(linkWrapper.getLink())) {
            return;
        }
        UrlRouter.openExternalUrl(linkWrapper.getLink());
    }

    /**
     * Key and IV come from the string resources and are turned into bytes with the platform
     * default charset. The page always gets a response under "orignalString", which is null when
     * the params did not parse.
     */
    private void aesDecrypt(final JsRequestDataWrapper jsRequestDataWrapper) {
        EncryptWrapper encryptWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), EncryptWrapper.class);
        Map<String, Object> rspData = new HashMap<>();
        String aesKeyStr = IxriZaCore.getApplication().getString(R.string.aes_key);
        String aesIvStr = IxriZaCore.getApplication().getString(R.string.aes_iv);
        String orignalString = encryptWrapper == null ? null : DecryptUtil.aesDecrypt(encryptWrapper.getEncryedString(), aesKeyStr.getBytes(), aesIvStr.getBytes());
        rspData.put("orignalString", orignalString);
        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    /**
     * Mirror of aesDecrypt using the same key and IV; the result goes under "encryedString", null
     * when the params did not parse.
     */
    private void aesEncrypt(final JsRequestDataWrapper jsRequestDataWrapper) {
        EncryptWrapper encryptWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), EncryptWrapper.class);
        Map<String, Object> rspData = new HashMap<>();
        String aesKeyStr = IxriZaCore.getApplication().getString(R.string.aes_key);
        String aesIvStr = IxriZaCore.getApplication().getString(R.string.aes_iv);
        String encryedString = encryptWrapper == null ? null : DecryptUtil.aesEncrypt(encryptWrapper.getOrignalString(), aesKeyStr.getBytes(), aesIvStr.getBytes());
        rspData.put("encryedString", encryedString);
        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    /**
     * Returns the current account's user and session ids from AccountProvider; no check is made
     * that a user is logged in.
     */
    private void getUser(final JsRequestDataWrapper jsRequestDataWrapper) {

        Map<String, Object> rspData = new HashMap<>();
        rspData.put("userId", AccountProvider.getUserId());
        rspData.put("sessionId", AccountProvider.getSessionId());

        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    /**
     * Gathers SDK, identifier, game, app and device details into one flat map. Both "originalId"
     * and "sdid" carry the same getSdId value.
     */
    private void getConfig(final JsRequestDataWrapper jsRequestDataWrapper) {

        Map<String, Object> rspData = new HashMap<>();
        rspData.put("clientVersion", IxriZaCore.getSdkVersion());
        rspData.put("originalId", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        rspData.put("deviceId", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId());
        rspData.put("sdid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        rspData.put("gameVersion", IxriZaCore.getGameVersion());
        rspData.put("appVersion", IxriZaCore.getAppVersion());
        rspData.put("appId", IxriZaCore.getGameAppId());
        rspData.put("appKey", IxriZaCore.getGameAppKey());
        rspData.put("platform", DeviceUtil.getOS());
        rspData.put("deviceLang", DeviceUtil.getDeviceLanguage());
        rspData.put("appLang", IxriZaCore.getGameLanguageStr());
        rspData.put("appName", AppUtil.getAppName(IxriZaCore.getApplicationContext()));
        rspData.put("packageName", IxriZaCore.getApplicationContext().getPackageName());
        rspData.put("channel", IxriZaCore.getGameChannel());

        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }
    
    private void getSysSettings(JsRequestDataWrapper jsRequestDataWrapper) {
        getServerConfig(jsRequestDataWrapper);
    }

    /**
     * Needs both a non-empty link and an attached activity to open the store page; every failure
     * case returns silently with no response.
     */
    private void openGooglePlayLink(JsRequestDataWrapper jsRequestDataWrapper) {
        if (jsRequestDataWrapper == null || TextUtils.isEmpty(jsRequestDataWrapper.getParams())) {
            return;
        }
        LinkWrapper linkWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), LinkWrapper.class);
        if (linkWrapper == null || TextUtils.isEmpty(linkWrapper.getLink())) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        AppUtil.goToGooglePlayByLink(mActivity, linkWrapper.getLink());
    }

    /**
     * Answers false when the package name is missing or no activity is attached, so a false result
     * does not by itself mean the package is absent.
     */
    private void isPackageInstalled(final JsRequestDataWrapper jsRequestDataWrapper) {
        PackageWrapper packageWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), PackageWrapper.class);
        boolean result;
        if (packageWrapper == null || TextUtils.isEmpty(packageWrapper.getPackageName())){
            result = false;
        }else{
            if (mActivity == null) {
                result = false;
            }else{
                result = AppUtil.isPackageInstalled(mActivity, packageWrapper.getPackageName());
            }
        }
        responseBooleanResult(jsRequestDataWrapper, result);
    }

    private void getGameInfos(JsRequestDataWrapper jsRequestDataWrapper) {
        getServerConfig(jsRequestDataWrapper);
    }

    private void getGameSettings(JsRequestDataWrapper jsRequestDataWrapper) {
        getServerConfig(jsRequestDataWrapper);
    }

    /**
     * Three outcomes: unparsable params get false from getPermissionWrapper, an empty permission
     * list gets false here, and a missing activity gets no response at all. Otherwise
     * JsPermissionListener answers true or false once the user decides.
     */
    private void requestPermission(final JsRequestDataWrapper jsRequestDataWrapper) {
        PermissionWrapper permissionWrapper = getPermissionWrapper(jsRequestDataWrapper);
        if (permissionWrapper == null) {
            return;
        }
        if (permissionWrapper.isPermissionsEmpty()) {
            responseBooleanResult(jsRequestDataWrapper, false);
            return;
        }
        if (mActivity == null) {
            return;
        }
        IxriZaPermission.requestPermission(mActivity, permissionWrapper.getRequestMsg(), permissionWrapper.getDeniedMsg(), new JsPermissionListener(jsRequestDataWrapper), permissionWrapper.getPermissions());
    }

    /**
     * Already answers false when parsing fails, so callers that see null must return without
     * responding again.
     */
    private PermissionWrapper getPermissionWrapper(final JsRequestDataWrapper jsRequestDataWrapper) {
        PermissionWrapper permissionWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), PermissionWrapper.class);
        if (permissionWrapper == null) {
            responseBooleanResult(jsRequestDataWrapper, false);
            return null;
        }
        return permissionWrapper;
    }

    /**
     * Unlike requestPermission there is no empty-list check, since the permission set is chosen by
     * IxriZaPermission; only the prompt texts come from the params.
     */
    private void requestSDCardPermission(JsRequestDataWrapper jsRequestDataWrapper) {
        PermissionWrapper permissionWrapper = getPermissionWrapper(jsRequestDataWrapper);
        if (permissionWrapper == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        IxriZaPermission.requestSDCardPermission(mActivity, permissionWrapper.getRequestMsg(), permissionWrapper.getDeniedMsg(), new JsPermissionListener(jsRequestDataWrapper));
    }

    /**
     * Ignores the request params and uses the SDK's fixed share-photo permission set; no response
     * is sent when no activity is attached.
     */
    private void requestSharePhotoPermission(final JsRequestDataWrapper jsRequestDataWrapper) {
        if (mActivity == null) {
            return;
        }
        IxriZaPermission.requestSharePhotoPermission(mActivity, new JsPermissionListener(jsRequestDataWrapper));
    }
    
    /**
     * Same as requestSharePhotoPermission but asks for the plain photo permission set through
     * requestPhotoPermission.
     */
    private void requestSendPhotoPermission(final JsRequestDataWrapper jsRequestDataWrapper) {
        if (mActivity == null) {
            return;
        }
        IxriZaPermission.requestPhotoPermission(mActivity, new JsPermissionListener(jsRequestDataWrapper));
    }

    /**
     * Validates the URI, asks for the save-photo permission using the application context, then
     * downloads the image into DEFAULT_SAVE_IMAGE_DIR named after the current time in milliseconds
     * (for example "1700000000000"). Success answers result true with path and contentPath; a
     * missing path, a download error or a denial answers false.
     */
    private void saveImage(final JsRequestDataWrapper jsRequestDataWrapper) {
        final ImageWrapper imageWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), ImageWrapper.class);
        if (imageWrapper == null) {
            responseBooleanResult(jsRequestDataWrapper, false);
            return;
        }
        String url = imageWrapper.getUri();
        if (TextUtils.isEmpty(url)) {
            responseBooleanResult(jsRequestDataWrapper, false);
            return;
        }
        final Context context = IxriZaCore.getApplicationContext();
        IxriZaPermission.requestSavePhotoPermission(context, new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                ImageSaver.downloadAndSaveImage(context, imageWrapper.getUri(), WebConstants.DEFAULT_SAVE_IMAGE_DIR, System.currentTimeMillis() + "").subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        Map<String, Object> responseData = getImagePathMap(path);
                        if (responseData == null) {
                            responseBooleanResult(jsRequestDataWrapper, false);
                            return;
                        }
                        responseData.put("result", true);
                        jsRequestDataWrapper.setRspData(responseData);
                        response(jsRequestDataWrapper);
                        // The gallery is told about the new file only after the page has been
                        // answered.
                        ImageGalleryNotifier.notifyGallery(context, path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        responseBooleanResult(jsRequestDataWrapper, false);
                    }
                });
            }

            @Override
            public void onDenied(List<String> list) {
                responseBooleanResult(jsRequestDataWrapper, false);
            }
        });
    }

    /**
     * Hands the link to UrlRouter.openUrl; empty params or link are ignored and nothing is sent
     * back.
     */
    private void openLink(JsRequestDataWrapper jsRequestDataWrapper) {
        if (TextUtils.isEmpty(jsRequestDataWrapper.getParams())) {
            return;
        }
        LinkWrapper linkWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), LinkWrapper.class);
        if (linkWrapper==null || TextUtils.isEmpty(linkWrapper.getLink())) {
            return;
        }
        UrlRouter.openUrl(linkWrapper.getLink());
    }

    /**
     * Stores the request and a ChooseWrapper for image types, with prompt texts from resources, so
     * onChooseFile can answer after the chooser returns through onActivityResult.
     */
    private void chooseImage(final JsRequestDataWrapper jsRequestDataWrapper) {
        mChooseJsRequestDataWrapper = jsRequestDataWrapper;
        mChooseWrapper = new ChooseWrapper();
        mChooseWrapper.setType(WebConstants.CHOOSE_IMAGE_TYPE);
        mChooseWrapper.setRequestMsg(IxriZaCore.getApplicationContext().getString(R.string.sdk_permission_sdcard_photo_tooltip));
        mChooseWrapper.setDeniedMsg(IxriZaCore.getApplicationContext().getString(R.string.sdk_permission_sdcard_denied_photo_tooltip));
        openChooseCategory(mChooseWrapper.getType());
    }

    /**
     * Starts an ACTION_GET_CONTENT chooser limited to openable content, falling back to
     * DEFAULT_CHOOSE_FILE_TYPE when the type is empty. The result arrives under
     * CHOOSE_FILE_REQUEST_CODE; without an activity nothing is started and the pending fields stay
     * set.
     */
    private void openChooseCategory(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(type) ? WebConstants.DEFAULT_CHOOSE_FILE_TYPE : type);
        if (mActivity == null) {
            return;
        }
        mActivity.startActivityForResult(intent, WebConstants.CHOOSE_FILE_REQUEST_CODE);
    }

    /**
     * Finishes the hosting activity without sending a response.
     */
    private void closePage() {
        if (mActivity == null) {
            return;
        }
        mActivity.finish();
    }

    /**
     * Needs both an upload URL and a local path, otherwise answers false. The image is re-encoded
     * by BitmapUtil.getBytes within the target size and a byte limit of 307200 bytes (300 * 1024),
     * and a null result answers false. The upload runs through IxriZaHttp; success answers result
     * true plus the server data parsed into a map under "data".
     */
    private void uploadImage(final JsRequestDataWrapper jsRequestDataWrapper) {
        final UploadWrapper uploadWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), UploadWrapper.class);
        if (uploadWrapper == null || TextUtils.isEmpty(uploadWrapper.getUrl()) || TextUtils.isEmpty(uploadWrapper.getPath())) {
            responseBooleanResult(jsRequestDataWrapper, false);
            return;
        }
        
        int width = uploadWrapper.getWidth();
        int height = uploadWrapper.getHeight();
        // If either side is 0 both are replaced, so a request of width 0 and height 800 becomes
        // DEFAULT_UPLOAD_SIZE by DEFAULT_UPLOAD_SIZE.
        if (width==0 || height==0) {
            width = WebConstants.DEFAULT_UPLOAD_SIZE;
            height = WebConstants.DEFAULT_UPLOAD_SIZE;
        }
        // 300 KB size limit
        final byte[] result = BitmapUtil.getBytes(uploadWrapper.getPath(), width, height, 300*1024);
        
        if (result==null) {
            responseBooleanResult(jsRequestDataWrapper, false);
            return;
        }
        
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // Built lazily inside the generator so the request is created when IxriZaHttp runs
                // it; the compressed bytes are captured by the closure.
                return WebUploadFileUtil.uploadFile(uploadWrapper.getUrl(), uploadWrapper.getParams(), result);
            }
        }, new SdkHttpResultObserver(){
            @Override
            protected void onSuccess(String data) throws Exception {
                Map<String, Object> rspData = new HashMap<>();
                rspData.put("result", true);
                rspData.put("data", GsonUtil.parseToMap(data));
                jsRequestDataWrapper.setRspData(rspData);
                response(jsRequestDataWrapper);
            }

            @Override
            protected void onFailed(Throwable throwable) {
                // The base observer's failure handling runs first, then the page is told the
                // upload failed.
                super.onFailed(throwable);
                responseBooleanResult(jsRequestDataWrapper, false);
            }
        });
    }

    /**
     * Returns the player name, player id and server id currently held by IxriZaCore.
     */
    private void getGamePlayer(final JsRequestDataWrapper jsRequestDataWrapper) {

        Map<String, Object> rspData = new HashMap<>();
        rspData.put("playerName", IxriZaCore.getGamePlayerName());
        rspData.put("playerId", IxriZaCore.getGamePlayerId());
        rspData.put("serverId", IxriZaCore.getGameServerId());

        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    /**
     * Reports whether the FAQ manager currently shows the aid entry, under the key "isShowAid".
     */
    private void isShowAid(final JsRequestDataWrapper jsRequestDataWrapper) {
        response(jsRequestDataWrapper, "isShowAid", FAQManager.getInstance().isShowAid());
    }

    /**
     * A missing URL or a type with no platform (COPYLINK or any code outside the mapping) returns
     * without a response. The share itself starts on the main thread, and its callback answers
     * true or false and shows a toast; a cancelled share sends nothing back to the page.
     */
    private void share(final JsRequestDataWrapper jsRequestDataWrapper) {
        final ShareWrapper shareWrapper = GsonUtil.fromJsonStr(jsRequestDataWrapper.getParams(), ShareWrapper.class);
        if (shareWrapper == null || TextUtils.isEmpty(shareWrapper.getUrl())) {
            return;
        }
        final String platform = getSharePlatform(shareWrapper.getType());
        if (platform == null) {
            LogUtil.d("IxriZaShare:SharePlatform could not be null!");
            return;
        }

        SchedulerHelper.emitOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Checked inside the main-thread callback because the activity can be cleared
                // between scheduling and running.
                if (mActivity == null) {
                    return;
                }
                ShareProvider.share(mActivity, platform, shareWrapper.toShareInfo(), new ShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        responseBooleanResult(jsRequestDataWrapper, true);
                        if (mActivity == null) {
                            return;
                        }
                        ToastUtil.showToastShort(mActivity, R.string.sdk_share_success_message);
                    }

                    @Override
                    public void onShareCancel() {
                    }

                    @Override
                    public void onShareFailed(int errorCode, String message) {
                        responseBooleanResult(jsRequestDataWrapper, false);
                        if (mActivity == null) {
                            return;
                        }
                        ToastUtil.showToastShort(mActivity, R.string.sdk_share_failure_message);
                    }
                });
            }
        });

    }

    /**
     * Copies every key of the device info JSON into the response map. If building or reading
     * fails, the error is logged and whatever keys were copied so far are still sent.
     */
    private void getDevice(final JsRequestDataWrapper jsRequestDataWrapper) {
        Map<String, Object> rspData = new HashMap<>();

        try {
            DeviceInfoBuilder deviceInfoBuilder = new DeviceInfoBuilder();
            JSONObject jsonObject = deviceInfoBuilder.buildDeviceInfo(IxriZaCore.getApplicationContext());

            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.get(key);
                rspData.put(key, value);
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }

        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    /**
     * Forwards the action to the game's callback on the main thread, then sets
     * GAME_ACTION_RESULT_CODE on the activity and finishes it. The page is closed whether or not a
     * callback is registered.
     */
    private void doGameAction(final GameSupportAction action) {
        if (GameCallbackManager.getInstance().getGameActionCallBack() != null) {
            SchedulerHelper.emitOnMainThread().subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    // Fetched again on the main thread because the callback can be cleared after
                    // the outer check.
                    GameActionCallback callback = GameCallbackManager.getInstance().getGameActionCallBack();
                    if (callback != null) {
                        callback.action(action);
                    }
                }
            });
        }

        if (mActivity == null) {
            return;
        }
        mActivity.setResult(SocialWebViewActivity.GAME_ACTION_RESULT_CODE);
        mActivity.finish();
    }

    private void openGameMall() {
        doGameAction(GameSupportAction.OpenGameMall);
    }

    private void openGameEventCenter() {
        doGameAction(GameSupportAction.OpenEventCenter);
    }

    /**
     * Stores the item in OmtSimpleCache under its key. Both key and item must be non-empty; any
     * failure is swallowed and the page is never answered.
     */
    private void setLocalStorageItem(JsRequestDataWrapper jsRequestDataWrapper) {
        String params = jsRequestDataWrapper.getParams();
        if (TextUtils.isEmpty(params)) {
            return;
        }
        LocalStorageWrapper localStorageWrapper = GsonUtil.fromJsonStr(params, LocalStorageWrapper.class);
        if (localStorageWrapper == null) {
            return;
        }
        String key = localStorageWrapper.getKey();
        String item = localStorageWrapper.getItem();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(item)) {
            return;
        }
        
        try {
            OmtSimpleCache.get(IxriZaCore.getApplicationContext()).put(key, item);
        } catch (Exception ignored) {}
    }

    /**
     * Answers with the cached value under "item"; empty params, an unparsable wrapper, an empty
     * key or an exception all leave the request unanswered.
     */
    private void getLocalStorageItem(JsRequestDataWrapper jsRequestDataWrapper) {
        String params = jsRequestDataWrapper.getParams();
        if (TextUtils.isEmpty(params)) {
            return;
        }
        LocalStorageWrapper localStorageWrapper = GsonUtil.fromJsonStr(params, LocalStorageWrapper.class);
        if (localStorageWrapper == null) {
            return;
        }
        String key = localStorageWrapper.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        
        try {
            String item = OmtSimpleCache.get(IxriZaCore.getApplicationContext()).getAsString(key);
            response(jsRequestDataWrapper, "item", item);
        } catch (Exception ignored) {}
    }

    /**
     * Removes the key from OmtSimpleCache with no response; failures are swallowed.
     */
    private void removeLocalStorageItem(JsRequestDataWrapper jsRequestDataWrapper) {
        String params = jsRequestDataWrapper.getParams();
        if (TextUtils.isEmpty(params)) {
            return;
        }
        LocalStorageWrapper localStorageWrapper = GsonUtil.fromJsonStr(params, LocalStorageWrapper.class);
        if (localStorageWrapper == null) {
            return;
        }
        String key = localStorageWrapper.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        
        try {
            OmtSimpleCache.get(IxriZaCore.getApplicationContext()).remove(key);
        } catch (Exception ignored) {}
    }

    /**
     * Debug aid that shows the raw params in a dialog; skipped in release HTTP mode. A null params
     * value is displayed as the text "null" because of the string concatenation.
     */
    private void logWebview(JsRequestDataWrapper jsRequestDataWrapper) {
        if (IxriZaCore.isHttpEnvironmentReleaseMode() || jsRequestDataWrapper == null) {
            return;
        }
        final String params = jsRequestDataWrapper.getParams();

        SchedulerHelper.emitOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mActivity == null) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setTitle("Webview调试")
                        .setMessage("" + params)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    /**
     * Tells the page whether this interface was created in preload mode.
     */
    private void getNativeInfo(JsRequestDataWrapper jsRequestDataWrapper) {
        Map<String, Object> rspData = new HashMap<>();
        rspData.put("isPreload", isPreload);

        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }
    
    /**
     * Reads the cached server config JSON, escapes it with GsonUtil.escape, parses it into a map
     * and sends that map as the whole response data.
     */
    private void getServerConfig(JsRequestDataWrapper jsRequestDataWrapper) {
        String serviceConfig = ServerConfigManager.getInstance().getServerConfigJsonStr();
        serviceConfig = GsonUtil.escape(serviceConfig);
        Map<String, Object> rspData = GsonUtil.parseToMap(serviceConfig);

        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    /**
     * Answers unknown method names with {"error": "interface not exist"} so the page's callback is
     * still resolved.
     */
    private void responseErrorInfo(JsRequestDataWrapper jsRequestDataWrapper) {
        Map<String, Object> rspData = new HashMap<>();
        rspData.put("error", "interface not exist");
        jsRequestDataWrapper.setRspData(rspData);
        response(jsRequestDataWrapper);
    }

    /**
     * Forwards the result to the share provider, then handles the file chooser result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share provider sees every result first, including cancelled ones, since share SDKs
        // may depend on them. A cancelled chooser returns before onChooseFile, so the pending
        // chooser fields are left set.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            ShareProvider.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
            switch (requestCode) {
                case WebConstants.CHOOSE_FILE_REQUEST_CODE:
                    onChooseFile(data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Runs only while a chooser request is pending and the result carries a URI. After the SD card
     * permission is granted, the URI is turned into a file path and sent as path and contentPath.
     * An empty path or a denial clears the pending state without answering the page.
     */
    private void onChooseFile(final Intent data) {
        if (mChooseJsRequestDataWrapper == null || mChooseWrapper == null || data == null || data.getData() == null) {
            return;
        }
        final Context context = IxriZaCore.getApplicationContext();
        IxriZaPermission.requestSDCardPermission(context, mChooseWrapper.getRequestMsg(), mChooseWrapper.getDeniedMsg(), new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                String path = BitmapUtil.getPath(IxriZaCore.getApplicationContext(), data.getData());

                Map<String, Object> responseData = getImagePathMap(path);
                if (responseData == null) {
                    clearChoose();
                    return;
                }

                mChooseJsRequestDataWrapper.setRspData(responseData);
                response(mChooseJsRequestDataWrapper);
                clearChoose();
            }

            @Override
            public void onDenied(List<String> list) {
                clearChoose();
            }
        });
    }

    /**
     * Returns null for an empty path so callers can treat it as failure; otherwise contentPath is
     * WEB_IMAGE_PROTOCOL followed by the same path.
     */
    private Map<String, Object> getImagePathMap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Map<String, Object> responseData = new HashMap<>();
        responseData.put("path", path);
        responseData.put("contentPath", WebConstants.WEB_IMAGE_PROTOCOL + path);
        return responseData;
    }

    /**
     * Clears both pending chooser fields together so onChooseFile cannot act on a half-set state.
     */
    private void clearChoose() {
        mChooseJsRequestDataWrapper = null;
        mChooseWrapper = null;
    }

    /**
     * Does nothing while hasBind is false, so answers produced after the page is unbound are
     * dropped. Params are set to null before serializing so the request's input is not echoed
     * back; this changes the wrapper passed in. The JavaScript runs on the main thread, and errors
     * from scheduling are swallowed.
     */
    public void response(final JsRequestDataWrapper jsRequestDataWrapper) {
        if (!hasBind()) {
            return;
        }
        final String response;
        if (jsRequestDataWrapper == null) {
            response = "{}";
        } else {
            jsRequestDataWrapper.setParams(null);
            response = jsRequestDataWrapper.toJson();
        }
        SchedulerHelper.emitOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o){
                runJs(RESPONSE_JS_FUNCTION, response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Maps 1, 2, 3, 5, 6 and 7 to provider platform names; COPYLINK (4) and any other value give
     * null, which share treats as unsupported.
     */
    public static String getSharePlatform(int type) {
        switch (type) {
            case FACEBOOK:
                return "facebook";
            case TWITTER:
                return "twitter";
            case WHATSAPP:
                return "whatsapp";
            case WECHATFRIENDS:
                return "wxsession";
            case WECHATCIRCLES:
                return "wxtimeline";
            case INSTAGRAM:
                return "instagram";
        }
        return null;
    }

    /**
     * Holds its own request wrapper, so concurrent permission prompts each answer their own
     * request with true on grant and false on denial.
     */
    private class JsPermissionListener implements OnPermissionResultListener {

        private JsRequestDataWrapper mJsRequestDataWrapper;

        private JsPermissionListener(JsRequestDataWrapper jsRequestDataWrapper) {
            mJsRequestDataWrapper = jsRequestDataWrapper;
        }

        @Override
        public void onGranted() {
            responseBooleanResult(mJsRequestDataWrapper, true);
        }

        @Override
        public void onDenied(List<String> list) {
            responseBooleanResult(mJsRequestDataWrapper, false);
        }
    }
}
