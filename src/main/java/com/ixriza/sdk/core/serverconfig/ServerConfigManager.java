/*
 * Keeps one process-wide ServerConfig, cached as JSON in shared preferences and refreshed from the
 * server. The lazily created singleton parses the stored JSON when it is constructed. If parsing
 * fails, it falls back to an empty ServerConfig and clears the stored entry. requestServerConfig
 * sends the current updateTime. A non-empty reply with a positive updateTime replaces the
 * in-memory config, and the raw reply is stored. On completion it posts a ServerConfigEvent and
 * pushes the logger switches into IxriZaLogger. updateConfig writes only the stored JSON and
 * leaves the in-memory config unchanged until a later load.
 */
package com.ixriza.sdk.core.serverconfig;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.LogConfig;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.service.eventbus.ServerConfigEvent;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServerConfigManager {

    /**
     * Preference file name and the single key that every read and write of the config JSON in this
     * class uses.
     */
    private static String prefName = "SdkServerConfig";
    private static String configKey = "ServerConfig";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ServerConfigManager instance;
    /**
     * Current in-memory config; set by loadServerConfig and replaced when a fetch returns a config
     * with a positive updateTime.
     */
    private ServerConfig serverConfig;
    /**
     * Field initializers run before the constructor body, so sharedPref exists before
     * loadServerConfig reads it. IxriZaCore's application context must be available at the first
     * getInstance call.
     */
    private SharedPrefUtil sharedPref = new SharedPrefUtil(IxriZaCore.getApplicationContext(), prefName);

    private ServerConfigManager() {
        loadServerConfig();

    }

    /**
     * A missing or empty stored JSON gives a default ServerConfig. JSON that fails to parse is
     * logged with its stack trace, and defaults are used.
     */
    private void loadServerConfig(){
        try {
            String  configStr = getServerConfigJsonStr();
            if (StringUtil.isEmpty(configStr)){
                serverConfig = new ServerConfig();
            }else {
                serverConfig = new Gson().fromJson(configStr, ServerConfig.class);
            }
        }catch (Exception e){
            e.printStackTrace();
            serverConfig = new ServerConfig();
            // Clearing the unreadable entry makes later loads start from defaults instead of
            // failing on the same string again.
            sharedPref.putString(configKey, "");
            Map<String, String> param = new HashMap<>();
            param.put("where", "ServerConfigManager|loadServerConfig");
            param.put("exception", Log.getStackTraceString(e));
            IxriZaLogger.logInfo("sdkServerConig", param);
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two racing threads from both constructing it.
     */
    public static ServerConfigManager getInstance() {
        if (instance == null) {
            synchronized (ServerConfigManager.class) {
                if (instance == null) {
                    instance = new ServerConfigManager();
                }
            }
        }
        return instance;
    }

    public String getServerConfigJsonStr() {
        return sharedPref.getString(configKey, "");
    }

    /**
     * 清理缓存的服务端配置内容
     */
    public void cleanServerConfigCache(){
        sharedPref.putString(configKey, "");
    }

    /**
     * Same effect as cleanServerConfigCache; neither resets the in-memory serverConfig, which
     * keeps its current values.
     */
    public void cleanServerConfigJsonStr() {
        sharedPref.putString(configKey, "");
    }

    /**
     * Reloads from storage only when the field is null, for example when the stored text was the
     * JSON literal null and Gson returned null for it.
     */
    public ServerConfig getServerConfig() {
        if (null == serverConfig){
            loadServerConfig();
        }
        return serverConfig;
    }

    /**
     * A null newConfig is ignored; otherwise the whole stored JSON is overwritten with the
     * serialized config.
     */
    public void updateConfig(ServerConfig newConfig) {
        if (newConfig != null) {
            String jsonData = GsonUtil.toJsonStr(newConfig);
            sharedPref.putString(configKey, jsonData);
        }
    }

    public void requestServerConfig() {
        // Read before the request is built, so the server receives the updateTime of the config in
        // use; an empty cache gives 0.
        final long updateTime = getServerConfig().getUpdateTime();
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                ServerConfigApiService service = IxriZaHttp
                    .getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.SDK_COMMON),
                        ServerConfigApiService.class);
                Map<String, Object> commonParams = new HashMap<>();
                commonParams.put("clientversion", IxriZaCore.getSdkVersion());
                commonParams.put("gameversion", IxriZaCore.getAppVersion());
                Map<String, Object> bodyData = new HashMap<>();
                bodyData.put("appId", IxriZaCore.getGameAppId());
                // Negative values are sent as 0.
                bodyData.put("updateTime", updateTime >= 0 ? updateTime : 0);
                return service.getServerConfig(SdkRequestBodyFactory.createRequestBody(commonParams, bodyData));
            }
        }, new SdkHttpResultObserver(false) {

            @Override
            protected void onSuccess(String result) throws Exception {
                try{
                    // An empty body or "{}" leaves both the in-memory and the stored config
                    // unchanged; doOnComplete still posts the event.
                    if(TextUtils.isEmpty(result) || "{}".equals(result)) {
                        //返回的结果为空或者"{}"
                        return;
                    }
                    ServerConfig netServerConfig = new Gson().fromJson(result, ServerConfig.class);
                    // A reply without a positive updateTime is ignored, so the current config
                    // stays in place.
                    if(netServerConfig.getUpdateTime() <= 0) {
                        //updateTime不大于0时不更新配置
                        return;
                    }
                    serverConfig = netServerConfig;
                    // The raw response string is stored rather than a re-serialized object, so the
                    // next loadServerConfig parses exactly what the server sent.
                    sharedPref.putString(configKey, result);
                }catch (Exception e){
                    // Ensures that a parse failure never leaves the field null for later getters.
                    if(serverConfig == null){
                        serverConfig = new ServerConfig();
                    }
                    Map<String, String> param = new HashMap<>();
                    param.put("where", "ServerConfigManager|requestServerConfig|onSuccess");
                    param.put("what", result);
                    param.put("exception", Log.getStackTraceString(e));
                    IxriZaLogger.logInfo("sdkServerConig", param);
                }

            }

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (serverConfig == null){
                    serverConfig = new ServerConfig();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                // The event carries no data; listeners read the result through getServerConfig.
                EventBus.getDefault().post(new ServerConfigEvent());
                if(serverConfig != null) {
                    applyLoggerConfig(serverConfig.getSdkLogger());
                }
            }
        });
    }

    /**
     * Only the error and info switches are copied into a fresh LogConfig; a null logger section
     * leaves the current logger settings as they are.
     */
    private void applyLoggerConfig(LoggerConfig sdkLogger) {
        if (sdkLogger != null) {
            LogConfig config = new LogConfig.Builder()
                .errorEnable(sdkLogger.isErrorEnable())
                .infoEnable(sdkLogger.isInfoEnable())
                .create();
            IxriZaLogger.updateLogConfig(config);
        }
    }
}
