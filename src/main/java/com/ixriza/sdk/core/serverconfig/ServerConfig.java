/*
 * Gson-mapped holder for the server configuration JSON. Each field is filled from the key named in
 * its @SerializedName, and fields missing from the JSON keep their initializer or the Java
 * default. Most getters return fields as parsed, but several normalize them. The H5 version
 * getters fall back to "1.0.0", the polling and trace intervals are raised to a floor, and the
 * ping count is clamped to a range. The "open all" checks look for the literal entry "all". A few
 * setters let callers override the IM, logger, network-trace and thread settings after parsing.
 */
package com.ixriza.sdk.core.serverconfig;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerConfig {

    private final static int DEFAULT_NET_TRACE_RATE = 300;  //服务端配置非法导致默认上报时间间隔

    /**
     * Returned by getNetPingCount when the parsed count is zero or negative; for example, a
     * missing netPingCount key leaves 0, which yields 10.
     */
    private final static int DEFAULT_NET_PING_COUNT = 10;  //服务端配置非法导致默认进行ping操作的次数

    private final static int DEFAULT_MSG_COUNT_POLL_INTERVAL = 300;  //服务端配置非法导致默认消息轮询的时间间隔

    private final static int MAX_NET_PING_COUNT = 30;  //进行ping操作的次数的上限

    /**
     * Stays 0 when the key is absent. ServerConfigManager sends this value with each config
     * request and ignores fetched configs whose value is not above 0.
     */
    @SerializedName("updateTime")
    private long updateTime = 0;

    @SerializedName("boardUrlReg")
    private String boardUrlReg;

    @SerializedName("postUrlReg")
    private String postUrlReg;

    @SerializedName("communityH5Url")
    private String communityH5Url;

    @SerializedName("communityH5Version")
    private String communityH5Version;

    @SerializedName("shareUrl")
    private String shareUrl;

    /**
     * Raw parsed value; read it through getMsgCountPollInterval, which never returns less than
     * 300.
     */
    @SerializedName("msgCountPollInterval")
    private int msgCountPollInterval;

    @SerializedName("lotteryUrl")
    private String lotteryUrl;

    @SerializedName("gameSupportDomain")
    private String gameSupportDomain;

    @SerializedName("eventH5Version")
    private String eventH5Version;

    /**
     * Initialized to true, so JSON without this key still enables preloading; an explicit false in
     * the JSON overrides it.
     */
    @SerializedName("isPreloadH5")
    private boolean isPreloadH5 = true;

    @SerializedName("supportH5Url")
    private String supportH5Url;

    @SerializedName("restartSupport")
    private boolean restartSupport;

    /**
     * Null when the key is absent; isRTVoiceOpenAll treats null as not open.
     */
    @SerializedName("rtvoiceServerIds")
    private List<String> rtvoiceServerIds;

    @SerializedName("isH5LoadCache")
    private boolean isH5LoadCache = false;

    @SerializedName("supportH5Version")
    private String supportH5Version;

    @SerializedName("isSupportFormReport")
    private boolean isSupportFormReport;

    @SerializedName("avatarPrefix")
    private String avatarPrefix;

    @SerializedName("aidServerList")
    private List<String> aidServerList;

    @SerializedName("categoryServerList")
    private List<String> categoryServerList;

    @SerializedName("entryList")
    private List<String> entryList;

    @SerializedName("maxNewIssueCount")
    private int maxNewIssueCount;

    @SerializedName("payUrl")
    private String payUrl;

    @SerializedName("formUrl")
    private String formUrl;

    /**
     * Like isPreloadH5, this defaults to true when the key is missing from the JSON.
     */
    @SerializedName("isOpenSocialH5")
    private boolean isOpenSocialH5 = true;

    @SerializedName("safePass")
    private boolean safePass;

    @SerializedName("safePassServerList")
    private List<String> safePassServerList;

    @SerializedName("safePassVipList")
    private List<String> safePassVipList;

    @SerializedName("imPlatform")
    private String imPlatform;

    @SerializedName("imServerId")
    private List<String> imServerId;

    @SerializedName("imSwitch")
    private String imSwitch;

    /**
     * Nested logger switches; ServerConfigManager copies them into IxriZaLogger after each config
     * request completes, and skips that step when this is null.
     */
    @SerializedName("sdkLogger")
    private LoggerConfig sdkLogger;

    @SerializedName("privacyPolicyUrl")
    private String privacyPolicyUrl;

    @SerializedName("termsForUsageUrl")
    private String termsForUsageUrl;

    @SerializedName("netTraceEnable")
    private boolean netTraceEnable = false;

    @SerializedName("netIpList")
    private List<String> netIpList;

    /**
     * Raw parsed value; getNetTraceRate raises anything below 300, including the default 0, to
     * 300.
     */
    @SerializedName("netTraceRate")
    private int netTraceRate;

    @SerializedName("netPingCount")
    private int netPingCount;

    /**
     * threadRate and threadThreshold are returned as parsed, with no floor or default, unlike
     * netTraceRate.
     */
    @SerializedName("threadRate")
    private int threadRate;

    @SerializedName("threadThreshold")
    private int threadThreshold;

    @SerializedName("threadEnable")
    private boolean threadEnable;


    /**
     * Only the exact lowercase string "on" counts as enabled; null, "ON" or any other value means
     * off.
     */
    public boolean isIMOn() {
        return "on".equals(imSwitch);
    }

    public String getImPlatform() {
        return imPlatform;
    }

    public void setImPlatform(String imPlatform) {
        this.imPlatform = imPlatform;
    }

    public List<String> getImServerId() {
        return imServerId;
    }

    public void setImServerId(List<String> imServerId) {
        this.imServerId = imServerId;
    }

    public String getImSwitch() {
        return imSwitch;
    }

    public void setImSwitch(String imSwitch) {
        this.imSwitch = imSwitch;
    }

    public LoggerConfig getSdkLogger() {
        return sdkLogger;
    }

    public void setSdkLogger(LoggerConfig sdkLogger) {
        this.sdkLogger = sdkLogger;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getBoardUrlReg() {
        return boardUrlReg;
    }

    public String getPostUrlReg() {
        return postUrlReg;
    }

    public String getCommunityH5Url() {
        return communityH5Url;
    }

    /**
     * Null or empty, which includes a missing key, gives "1.0.0", so callers always get a
     * non-empty version string.
     */
    public String getCommunityH5Version() {
        if (TextUtils.isEmpty(this.communityH5Version)) {
            return "1.0.0";
        }
        return communityH5Version;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Example: a parsed 120 returns 300, exactly 300 is returned as is, and 600 passes through
     * unchanged.
     */
    public int getMsgCountPollInterval() {
        //限制最小轮询间隔
        if (msgCountPollInterval < DEFAULT_MSG_COUNT_POLL_INTERVAL) {
            return DEFAULT_MSG_COUNT_POLL_INTERVAL;
        } else {
            return msgCountPollInterval;
        }
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    public String getGameSupportDomain() {
        return gameSupportDomain;
    }

    public String getSupportH5Url() {
        return supportH5Url;
    }

    public boolean isRestartSupport() {
        return restartSupport;
    }

    public List<String> getRtvoiceServerIds() {
        return rtvoiceServerIds;
    }

    /**
     * True only when the list exists and contains the exact entry "all"; a list holding only
     * specific server ids returns false.
     */
    public boolean isRTVoiceOpenAll() {
        return rtvoiceServerIds != null && rtvoiceServerIds.contains("all");
    }

    public boolean isH5LoadCache() {
        return isH5LoadCache;
    }

    /**
     * Same fallback as getCommunityH5Version: null or empty becomes "1.0.0".
     */
    public String getSupportH5Version() {
        if (TextUtils.isEmpty(supportH5Version)) {
            return "1.0.0";
        }
        return this.supportH5Version;
    }

    public boolean isPreloadH5() {
        return isPreloadH5;
    }

    public String getEventH5Version() {
        return eventH5Version;
    }

    public boolean isSupportFormReport() {
        return isSupportFormReport;
    }

    public String getAvatarPrefix() {
        return avatarPrefix;
    }

    public List<String> getAidServerList() {
        return aidServerList;
    }

    /**
     * "all"代表全部开启
     */
    public boolean isAidOpenAll() {
        // A null list, as when aidServerList is missing from the JSON, counts as not open.
        return aidServerList != null && aidServerList.contains("all");
    }

    public List<String> getCategoryServerList() {
        return categoryServerList;
    }

    /**
     * Same rule as isAidOpenAll: true only for a non-null list containing "all".
     */
    public boolean isCategoryOpenAll() {
        return categoryServerList != null && categoryServerList.contains("all");
    }

    public List<String> getEntryList() {
        return entryList;
    }

    public int getMaxNewIssueCount() {
        return maxNewIssueCount;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public boolean isOpenSocialH5() {
        return isOpenSocialH5;
    }

    public boolean isSafePass() {
        return safePass;
    }

    public List<String> getSafePassServerList() {
        return safePassServerList;
    }

    public List<String> getSafePassVipList() {
        return safePassVipList;
    }
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsForUsageUrl() {
        return termsForUsageUrl;
    }

    public boolean isNetTraceEnable() {
        return netTraceEnable;
    }

    public void setNetTraceEnable(boolean netTraceEnable) {
        this.netTraceEnable = netTraceEnable;
    }

    public List<String> getNetIpList() {
        return netIpList;
    }

    public void setNetIpList(List<String> netIpList) {
        this.netIpList = netIpList;
    }

    /**
     * Example: 60 returns 300 and 900 returns 900; a negative value stored through the setter is
     * also raised to 300.
     */
    public int getNetTraceRate() {
        //限制最小上报间隔
        if(netTraceRate < DEFAULT_NET_TRACE_RATE) {
            return DEFAULT_NET_TRACE_RATE;
        } else {
            return netTraceRate;
        }

    }

    /**
     * Stores the value unchecked; the floor is applied only when reading through getNetTraceRate.
     */
    public void setNetTraceRate(int netTraceRate) {
        this.netTraceRate = netTraceRate;
    }

    /**
     * Example: 0 or -5 returns 10, 50 returns 30, and 15 returns 15. The non-positive case is
     * checked first, so it never reaches the cap check.
     */
    public int getNetPingCount() {
        //进行ping命令的测试总次数不能为0也不能太大
        if(netPingCount <= 0) {
            return DEFAULT_NET_PING_COUNT;
        } else if(netPingCount > MAX_NET_PING_COUNT) {
            return MAX_NET_PING_COUNT;
        } else {
            return netPingCount;
        }
    }

    public void setNetPingCount(int netPingCount) {
        this.netPingCount = netPingCount;
    }

    public int getThreadRate() {
        return threadRate;
    }

    public void setThreadRate(int threadRate) {
        this.threadRate = threadRate;
    }

    public int getThreadThreshold() {
        return threadThreshold;
    }

    public void setThreadThreshold(int threadThreshold) {
        this.threadThreshold = threadThreshold;
    }

    public boolean isThreadEnable() {
        return threadEnable;
    }

    public void setThreadEnable(boolean threadEnable) {
        this.threadEnable = threadEnable;
    }

    /**
     * Prints raw fields, not normalized getter values, so a missing netTraceRate shows as 0 here
     * while getNetTraceRate returns 300.
     */
    @Override
    public String toString() {
        return "ServerConfig{" +
            "updateTime=" + updateTime +
            ", boardUrlReg='" + boardUrlReg + '\'' +
            ", postUrlReg='" + postUrlReg + '\'' +
            ", communityH5Url='" + communityH5Url + '\'' +
            ", communityH5Version='" + communityH5Version + '\'' +
            ", shareUrl='" + shareUrl + '\'' +
            ", msgCountPollInterval=" + msgCountPollInterval +
            ", lotteryUrl='" + lotteryUrl + '\'' +
            ", gameSupportDomain='" + gameSupportDomain + '\'' +
            ", eventH5Version='" + eventH5Version + '\'' +
            ", isPreloadH5=" + isPreloadH5 +
            ", supportH5Url='" + supportH5Url + '\'' +
            ", restartSupport=" + restartSupport +
            ", rtvoiceServerIds=" + rtvoiceServerIds +
            ", isH5LoadCache=" + isH5LoadCache +
            ", supportH5Version='" + supportH5Version + '\'' +
            ", isSupportFormReport=" + isSupportFormReport +
            ", avatarPrefix='" + avatarPrefix + '\'' +
            ", aidServerList=" + aidServerList +
            ", categoryServerList=" + categoryServerList +
            ", entryList=" + entryList +
            ", maxNewIssueCount=" + maxNewIssueCount +
            ", payUrl='" + payUrl + '\'' +
            ", formUrl='" + formUrl + '\'' +
            ", isOpenSocialH5=" + isOpenSocialH5 +
            ", safePass=" + safePass +
            ", safePassServerList=" + safePassServerList +
            ", safePassVipList=" + safePassVipList +
            ", sdkLogger=" + sdkLogger +
            ", privacyPolicyUrl='" + privacyPolicyUrl + '\'' +
            ", termsForUsageUrl='" + termsForUsageUrl + '\'' +
            ", netIpList=" + netIpList +
            ", netTraceEnable=" + netTraceEnable +
            ", netTraceRate=" + netTraceRate +
            ", netPingCount=" + netPingCount +
            ", threadEnable=" + threadEnable +
            ", threadRate=" + threadRate +
            ", threadThreshold=" + threadThreshold +
            '}';
    }
}
