package com.ixriza.sdk.component.networkanalytics.runtime.ping;

import com.ixriza.sdk.component.networkanalytics.runtime.RuntimeStatus;

import java.util.List;

public interface PingResultListener {
    /**
     * results.get(i) and statuses.get(i) belong to the same target.
     */
    void onPingFinish(List<PingResult> results, List<RuntimeStatus> statuses);
}
