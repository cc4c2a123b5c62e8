/*
 * Loads the JSON config text through SDKConfigLoader, parses it with Gson into one static
 * SDKConfig and exposes it to the rest of the SDK. init must run first:
 * getCurrentModulesInitRouterPathList reads the static value without a null check, whereas
 * getSDKConfig and isSupported return null or false before init. Each load or content failure is
 * logged under the "sdkConfig" tag and then thrown as an unchecked exception. The configured
 * module names become init router paths through a static name-to-path table filled when the class
 * loads.
 */
package com.ixriza.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.component.logger.IxriZaLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKConfigManager {
    /**
     * Assigned only in init, and before the modules check, so a parsed config lacking modules
     * stays stored even though init throws.
     */
    private static SDKConfig SDK_CONFIG;
    /**
     * Module name to init route; PAY_H5 has no entry, so "payH5" in the config produces no route.
     */
    private static HashMap<String,String> MODULES_INIT_ROUTER_PATH_MAPPING = new HashMap<>();
    static {
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.PUSH_BASE, "/omt_sdk_push_base/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.PUSH_FIREBASE, "/omt_sdk_push_firebase/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.PUSH_JIGUANG, "/omt_sdk_push_jiguang/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.REPORT_BASE, "/omt_sdk_report_base/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.REPORT_CTK, "/omt_sdk_report_ctk/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.REPORT_FIREBASE, "/omt_sdk_report_firebase/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.REPORT_FACEBOOK, "/omt_sdk_report_facebook/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.REPORT_ADJUST, "/omt_sdk_report_adjust/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.REPORT_TOUTIAO, "/omt_sdk_report_toutiao/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.SOCIAL, "/omt_sdk_social/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.ACCOUNT_BASE, "/omt_sdk_account_base/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.ACCOUNT_EMAIL, "/omt_sdk_account_email/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.ACCOUNT_GOOGLE, "/omt_sdk_account_google/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.ACCOUNT_FACEBOOK, "/omt_sdk_account_facebook/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.ACCOUNT_WECHAT, "/omt_sdk_account_wechat/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.ACCOUNT_QQ, "/omt_sdk_account_qq/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.ACCOUNT_HUAWEI, "/omt_sdk_account_huawei/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.PAY_ALI, "/omt_sdk_pay_ali/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.PAY_WECHAT, "/omt_sdk_pay_wechat/init");
        MODULES_INIT_ROUTER_PATH_MAPPING.put(Modules.NETWORK_ANALYTICS, "/omt_sdk_network_analytics/init");
    }

    public static SDKConfig getSDKConfig(){
        return SDK_CONFIG;
    }

    /**
     * Either returns the stored config or throws; it never returns null, and the caller gets the
     * same object later returned by getSDKConfig.
     */
    public static SDKConfig init(Context context){
        try {
            String configJson = SDKConfigLoader.loadConfigJson(context);
            // Any exception from loading or parsing, including a type mismatch such as text in an
            // int field, is caught below.
            SDK_CONFIG = new Gson().fromJson(configJson,SDKConfig.class);
        }catch (Exception e){
            // Logging sits in its own try so a logger failure cannot replace the configuration
            // error thrown next.
            try{
                Map<String,String> map = new HashMap<>();
                map.put("where","SDKConfigManager|init");
                map.put("what","解析配置文件失败");
                map.put("exception",Log.getStackTraceString(e));
                IxriZaLogger.logInfo("sdkConfig",map);
            }catch (Throwable error){
                error.printStackTrace();
            }
            // The original exception is not attached as a cause; its stack trace survives only in
            // the logged map.
            throw new RuntimeException("加载配置文件失败,请将配置文件onemt-sdk-config.json放在主模块目录下"
                    + "或将配置文件onemt-sdk-config.json放在项目根目录下，并检查配置文件是否正确。");
        }

        // An empty modules list passes; for example {"modules":[]} returns normally and later
        // yields an empty route list.
        if(SDK_CONFIG != null && SDK_CONFIG.modules != null){
            return SDK_CONFIG;
        }

        // Reached when the JSON parsed to null, for example empty input, or had no modules key;
        // the message is logged, then an IllegalArgumentException is thrown.
        try{
            Map<String,String> map = new HashMap<>();
            map.put("where","SDKConfigManager|init");
            map.put("what","配置文件内容异常，解析为空或没有modules节点");
            IxriZaLogger.logInfo("sdkConfig",map);
        }catch (Throwable error){
            error.printStackTrace();
        }
        throw new IllegalArgumentException("初始化SDK失败，请检查onemt-sdk-config.json配置文件的内容是否正确");
    }

    /**
     * Builds a new list on each call. The core route comes first, but only when at least one
     * module is configured, followed by known module routes in config order without duplicates.
     * Throws NullPointerException if init has not stored a config.
     */
    public static ArrayList<String> getCurrentModulesInitRouterPathList(){
        ArrayList<String> result = new ArrayList<>();
        List<String> modulesList = SDK_CONFIG.modules;
        if(modulesList == null || modulesList.size() == 0){
            return result;
        }

        // Example: modules ["reportBase","payH5","reportBase",""] gives
        // ["/omt_sdk_core/init","/omt_sdk_report_base/init"]; the empty name is skipped, payH5 has
        // no route and the repeat is dropped.
        result.add("/omt_sdk_core/init");
        for (String module : modulesList){
            if(TextUtils.isEmpty(module)){
                continue;
            }
            // Unknown module names are skipped silently rather than reported.
            if(!MODULES_INIT_ROUTER_PATH_MAPPING.containsKey(module)){
                continue;
            }
            String routerPath = MODULES_INIT_ROUTER_PATH_MAPPING.get(module);
            if(TextUtils.isEmpty(routerPath)){
                continue;
            }
            // A linear contains check keeps the first occurrence's position, so the order follows
            // the first appearance of each module.
            if(!result.contains(routerPath)){
                result.add(routerPath);
            }

        }

        return result;
    }

    /**
     * String keys that the config's modules list is expected to use; only those present in the
     * mapping above lead to an init route.
     */
    public static class Modules {
        public static final String PUSH_BASE = "pushBase";

        public static final String PUSH_FIREBASE = "pushFirebase";
        public static final String PUSH_JIGUANG = "pushJiguang";

        public static final String REPORT_BASE = "reportBase";
        public static final String REPORT_CTK = "reportCtk";
        public static final String REPORT_FIREBASE = "reportFirebase";
        public static final String REPORT_FACEBOOK = "reportFacebook";
        public static final String REPORT_ADJUST = "reportAdjust";
        public static final String REPORT_TOUTIAO = "reportToutiao";
        public static final String SOCIAL = "social";

        public static final String ACCOUNT_BASE = "accountBase";
        public static final String ACCOUNT_EMAIL = "accountEmail";
        public static final String ACCOUNT_GOOGLE = "accountGoogle";
        public static final String ACCOUNT_FACEBOOK = "accountFacebook";
        public static final String ACCOUNT_HUAWEI = "accountHuawei";
        public static final String ACCOUNT_WECHAT = "accountWechat";
        public static final String ACCOUNT_QQ = "accountQQ";

        public static final String PAY_ALI = "payAli";
        public static final String PAY_WECHAT = "payWechat";
        public static final String PAY_H5 = "payH5";
        public static final String NETWORK_ANALYTICS = "networkAnalytics";

    }

    /**
     * Values compared by isSupported against the config's ucLoginType list.
     */
    public static class UcLoginType {
        public static final String EMAIL = "email";
        public static final String GOOGLE = "google";
        public static final String FACEBOOK = "facebook";
        public static final String INSTAGRAM = "instagram";
        public static final String GAMECENTER = "gamecenter";
        public static final String WECHAT = "wechat";
        public static final String QQ = "qq";
        public static final String HUAWEI = "huawei";
    }

    /**
     * Returns false for an empty argument, before init, or when no login types are configured, so
     * it never throws.
     */
    public static boolean isSupported(String ucLoginType){
        if(TextUtils.isEmpty(ucLoginType)){
            return false;
        }

        SDKConfig sdkConfig = getSDKConfig();
        if(sdkConfig == null){
            return false;
        }

        List<String> ucLoginTypeList = sdkConfig.ucLoginType;
        if(ucLoginTypeList == null || ucLoginTypeList.size() <= 0 ){
            return false;
        }

        return ucLoginTypeList.contains(ucLoginType);


    }

}
