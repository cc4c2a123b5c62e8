/*
 * Static pass-through for reporting events. Each method resolves the report service through
 * ARouterUtil on every call and forwards its arguments unchanged. Nothing happens when no service
 * is registered. No state is kept between calls, and none of the methods returns a result.
 */
package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.ReportProviderService;

import java.util.Map;

public class ReportProvider {

    public static void reportLogin() {
        ReportProviderService service = ARouterUtil.navigation(ReportProviderService.class);
        if (service != null) {
            service.reportLogin();
        }
    }

    public static void reportRegister() {
        ReportProviderService service = ARouterUtil.navigation(ReportProviderService.class);
        if (service != null) {
            service.reportRegister();
        }
    }

    /**
     * businessType and bizData go to the service exactly as given; no null or empty check is made
     * here.
     */
    public static void reportBusinessData(String businessType, Map<String, Object> bizData) {
        ReportProviderService service = ARouterUtil.navigation(ReportProviderService.class);
        if (service != null) {
            service.reportBusinessData(businessType, bizData);
        }
    }

    /**
     * Same as reportBusinessData, with the extra topic argument forwarded first.
     */
    public static void reportBusinessDataToKafka(String topic, String businessType, Map<String, Object> bizData) {
        ReportProviderService service = ARouterUtil.navigation(ReportProviderService.class);
        if (service != null) {
            service.reportBusinessDataToKafka(topic,businessType, bizData);
        }
    }

    public static void reportShare() {
        ReportProviderService service = ARouterUtil.navigation(ReportProviderService.class);
        if (service != null) {
            service.reportShare();
        }
    }

    public static void reportOnline() {
        ReportProviderService service = ARouterUtil.navigation(ReportProviderService.class);
        if (service != null) {
            service.reportOnline();
        }
    }

    public static void reportRetention() {
        ReportProviderService service = ARouterUtil.navigation(ReportProviderService.class);
        if (service != null) {
            service.reportRetention();
        }
    }
}
