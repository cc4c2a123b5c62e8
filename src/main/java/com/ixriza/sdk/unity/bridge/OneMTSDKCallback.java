/*
 * Holds the integer ids that nativeCallbackUnity sends as "method_name", by which Unity routes
 * each asynchronous event. Ids are grouped by feature in blocks of one hundred, from 100 for the
 * SDK itself to 1000 for real-time voice. Only the number reaches Unity, so each value must stay
 * unique across all groups.
 */
package com.ixriza.sdk.unity.bridge;

public class OneMTSDKCallback {
    /*
     For Login
     */
    public static class Account {
        public static final int setAccountCallback = 200;
        public static final int isLoginGameCenterCallback = 201;
        public static final int unlockGameCenterAchievementCallback = 202;
        public static final int GoogleLoginCallback = 203;
        public static final int GoogleBindCallback = 204;

    }


    /*
     For Community
     */
    public static class Community {
        public static final int UnreadMessageCallback = 300;
    }

    /*
     For FAQ
     */
    public static class FAQ {
        public static final int UnreadMessageCallback = 400;
    }

    /*
     For Permission
     */
    public static class Permission {
        public static final int PermissionCallback = 500;
        public static final int AccessForAudioCallback = 501;
        public static final int AccessForAlbumCallback = 502;
        public static final int AccessForVideoCallback = 503;
    }

    /*
     For Share
     */
    public static class Share {
        public static final int ResultCallback = 600;
    }

    /*
    For Support
    */
    public static class Support {
        /**
         * Declared out of numeric order, with event notice at 700 and game support at 701; only
         * the values matter.
         */
        public static final int setGameSupportCallback = 701;
        public static final int setEventNoticeUnreadMessageCallback = 700;
        public static final int registerReachabilityStatusChangeListener = 702;
    }

    /*
      For Terms
     */
    public static class Terms {
        public static final int actionCallback = 800;
    }

    /*
    For OneMTSDK
     */
    public static class ONEMTSDK {
        public static final int UpdateRoleCallback = 100;
    }

    /*
     For Voice
     */
    public static class MsgVoice {
        public static final int MSGVoiceCallback = 900;
    }

    public static class RTVoice {
        public static final int RTVoiceCallback = 1000;
    }
}
