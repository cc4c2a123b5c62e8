/*
 * Holds the ARouter paths that the SDK's modules use to find each other. Each module has a prefix,
 * and the nested classes add a fixed suffix to it: /init for module start-up, /action for a
 * module's service, /lazy_init for share and pay platform handlers, plus a few screen and API
 * paths. Every value is a compile-time constant, so the same path works in a @Route annotation and
 * in a runtime ARouter.build(path) lookup.
 */
package com.ixriza.sdk.service.provider;

public class RouterPathConstants {

    /**
     * Each prefix is a single segment that starts with a slash. ARouter uses the first path
     * segment as the group by default, so each prefix is also the group of every path built from
     * it.
     */
    public static final String MODULE_PREFIX_CORE = "/omt_sdk_core";

    public static final String MODULE_PREFIX_ENTRY = "/omt_sdk_entry";

    public static final String MODULE_PREFIX_IM = "/omt_sdk_im";

    public static final String MODULE_PREFIX_SOCIAL = "/omt_sdk_social";

    public static final String MODULE_PREFIX_NETWORK_ANALYTICS = "/omt_sdk_network_analytics";

    public static final String MODULE_PREFIX_WECHAT_BASE = "/omt_sdk_wechat_base";

    public static final String MODULE_PREFIX_REPORT_BASE = "/omt_sdk_report_base";

    public static final String MODULE_PREFIX_REPORT_FIREBASE = "/omt_sdk_report_firebase";

    public static final String MODULE_PREFIX_REPORT_ADJUST = "/omt_sdk_report_adjust";

    public static final String MODULE_PREFIX_REPORT_TOUTIAO = "/omt_sdk_report_toutiao";

    public static final String MODULE_PREFIX_REPORT_FACEBOOK = "/omt_sdk_report_facebook";

    public static final String MODULE_PREFIX_REPORT_CTK = "/omt_sdk_report_ctk";

    public static final String MODULE_PREFIX_ACCOUNT_BASE = "/omt_sdk_account_base";

    public static final String MODULE_PREFIX_ACCOUNT_FACEBOOK = "/omt_sdk_account_facebook";

    public static final String MODULE_PREFIX_ACCOUNT_GOOGLE = "/omt_sdk_account_google";

    public static final String MODULE_PREFIX_ACCOUNT_HUAWEI = "/omt_sdk_account_huawei";

    public static final String MODULE_PREFIX_ACCOUNT_QQ = "/omt_sdk_account_qq";

    public static final String MODULE_PREFIX_ACCOUNT_WECHAT = "/omt_sdk_account_wechat";

    public static final String MODULE_PREFIX_ACCOUNT_EMAIL = "/omt_sdk_account_email";

    public static final String MODULE_PREFIX_PAY_BASE = "/omt_sdk_pay_base";

    public static final String MODULE_PREFIX_PAY_ALI = "/omt_sdk_pay_ali";

    public static final String MODULE_PREFIX_PAY_WECHAT = "/omt_sdk_pay_wechat";

    public static final String MODULE_PREFIX_PAY_H5 = "/omt_sdk_pay_h5";

    public static final String MODULE_PREFIX_PUSH_BASE = "/omt_sdk_push_base";

    public static final String MODULE_PREFIX_PUSH_FIREBASE = "/omt_sdk_push_firebase";

    public static final String MODULE_PREFIX_PUSH_JIGUANG = "/omt_sdk_push_jiguang";

    public static final String MODULE_PREFIX_SHARE_BASE = "/omt_sdk_share_base";

    public static final String MODULE_PREFIX_SHARE_FACEBOOK = "/omt_sdk_share_facebook";

    public static final String MODULE_PREFIX_SHARE_INSTAGRAM = "/omt_sdk_share_instagram";

    public static final String MODULE_PREFIX_SHARE_MORE = "/omt_sdk_share_more";

    public static final String MODULE_PREFIX_SHARE_TWITTER = "/omt_sdk_share_twitter";

    public static final String MODULE_PREFIX_SHARE_WECHAT = "/omt_sdk_share_wechat";

    public static final String MODULE_PREFIX_SHARE_WHATSAPP = "/omt_sdk_share_whatsapp";

    /**
     * Start-up paths, one for each module that has an init step. Each is its prefix plus /init, so
     * CORE is /omt_sdk_core/init. The entry, IM, wechat base and pay base prefixes, and every
     * share prefix, have no entry here.
     */
    public static class ModulesInit {
        public static final String CORE = MODULE_PREFIX_CORE + "/init";

        public static final String SOCIAL = MODULE_PREFIX_SOCIAL + "/init";

        public static final String REPORT_BASE = MODULE_PREFIX_REPORT_BASE + "/init";

        public static final String REPORT_FIREBASE = MODULE_PREFIX_REPORT_FIREBASE + "/init";

        public static final String REPORT_ADJUST = MODULE_PREFIX_REPORT_ADJUST + "/init";

        public static final String REPORT_TOUTIAO = MODULE_PREFIX_REPORT_TOUTIAO + "/init";

        public static final String REPORT_FACEBOOK = MODULE_PREFIX_REPORT_FACEBOOK + "/init";

        public static final String REPORT_CTK = MODULE_PREFIX_REPORT_CTK + "/init";

        public static final String ACCOUNT_BASE = MODULE_PREFIX_ACCOUNT_BASE + "/init";

        public static final String ACCOUNT_FACEBOOK = MODULE_PREFIX_ACCOUNT_FACEBOOK + "/init";

        public static final String ACCOUNT_GOOGLE = MODULE_PREFIX_ACCOUNT_GOOGLE + "/init";

        public static final String ACCOUNT_HUAWEI = MODULE_PREFIX_ACCOUNT_HUAWEI + "/init";

        public static final String ACCOUNT_QQ = MODULE_PREFIX_ACCOUNT_QQ + "/init";

        public static final String ACCOUNT_WECHAT = MODULE_PREFIX_ACCOUNT_WECHAT + "/init";

        public static final String ACCOUNT_EMAIL = MODULE_PREFIX_ACCOUNT_EMAIL + "/init";

        public static final String PAY_ALI = MODULE_PREFIX_PAY_ALI + "/init";

        public static final String PAY_WECHAT = MODULE_PREFIX_PAY_WECHAT + "/init";

        public static final String PAY_H5 = MODULE_PREFIX_PAY_H5 + "/init";

        public static final String PUSH_BASE = MODULE_PREFIX_PUSH_BASE + "/init";

        public static final String PUSH_FIREBASE = MODULE_PREFIX_PUSH_FIREBASE + "/init";

        public static final String PUSH_JIGUANG = MODULE_PREFIX_PUSH_JIGUANG + "/init";

        public static final String NETWORK_ANALYTICS = MODULE_PREFIX_NETWORK_ANALYTICS + "/init";
    }

    /**
     * One service path per module, for example /omt_sdk_social/action.
     */
    public static class Social {
        public static final String ACTION = MODULE_PREFIX_SOCIAL + "/action";
    }

    public static class Entry {
        public static final String ACTION = MODULE_PREFIX_ENTRY + "/action";
    }

    /**
     * Account paths: the base module's service, plus the email screens and the WeChat login API,
     * which sit under their own platform prefixes rather than the base prefix.
     */
    public static class Account {
        public static final String ACTION = MODULE_PREFIX_ACCOUNT_BASE + "/action";
        /**
         * Gives /omt_sdk_account_email/email/entry. The extra /email segment comes after the
         * prefix, so the group is still the module prefix.
         */
        public static final String EMAIL_DIALOG = MODULE_PREFIX_ACCOUNT_EMAIL + "/email/entry";
        public static final String EMAIL_RESET_PWD = MODULE_PREFIX_ACCOUNT_EMAIL + "/email/reset_pwd";
        public static final String WECHAT_LOGIN_PROVIDER = MODULE_PREFIX_ACCOUNT_WECHAT + "/wechat/login_api";

    }

    public static class Report {
        public static final String ACTION = MODULE_PREFIX_REPORT_BASE + "/action";
    }

    /**
     * Lazy-init paths for the three payment platforms. No pay base path is declared in this class.
     */
    public static class Pay {
        public static final String LAZY_INIT_ALI = MODULE_PREFIX_PAY_ALI + "/lazy_init";
        public static final String LAZY_INIT_WECHAT = MODULE_PREFIX_PAY_WECHAT + "/lazy_init";
        public static final String LAZY_INIT_H5 = MODULE_PREFIX_PAY_H5 + "/lazy_init";
    }

    public static class IM {
        public static final String ACTION = MODULE_PREFIX_IM + "/action";
    }

    public static class Push {
        public static final String ACTION = MODULE_PREFIX_PUSH_BASE + "/action";
    }

    /**
     * ACTION is the route of ShareProviderServiceImpl. The LAZY_INIT_* paths are the targets
     * ShareManager.getShareInterface navigates to, one for each platform key.
     */
    public static class Share {
        public static final String ACTION = MODULE_PREFIX_SHARE_BASE + "/action";
        public static final String LAZY_INIT_FACEBOOK = MODULE_PREFIX_SHARE_FACEBOOK + "/lazy_init";
        public static final String LAZY_INIT_WHATSAPP = MODULE_PREFIX_SHARE_WHATSAPP + "/lazy_init";
        public static final String LAZY_INIT_TWITTER = MODULE_PREFIX_SHARE_TWITTER + "/lazy_init";
        public static final String LAZY_INIT_INSTAGRAM = MODULE_PREFIX_SHARE_INSTAGRAM + "/lazy_init";
        /**
         * WeChat timeline and session share one prefix and differ only in the middle segment:
         * /omt_sdk_share_wechat/timeline/lazy_init versus /omt_sdk_share_wechat/session/lazy_init.
         */
        public static final String LAZY_INIT_WECHAT_TIMELINE = MODULE_PREFIX_SHARE_WECHAT + "/timeline/lazy_init";
        public static final String LAZY_INIT_WECHAT_SESSION = MODULE_PREFIX_SHARE_WECHAT + "/session/lazy_init";
        public static final String LAZY_INIT_MORE = MODULE_PREFIX_SHARE_MORE + "/lazy_init";
        /**
         * ShareManager's platform switch does not use this path. It names a WeChat share API route
         * under the same prefix.
         */
        public static final String WECHAT_SHARE_PROVIDER = MODULE_PREFIX_SHARE_WECHAT + "/wechat/share_api";
    }

    public static class Wechat {
        /**
         * Callback screen path under the WeChat base prefix, which is separate from the account
         * and share WeChat prefixes.
         */
        public static final String WECHAT_CALLBACK_ACTIVITY = MODULE_PREFIX_WECHAT_BASE + "/wechat/callback_activity";
    }
}
