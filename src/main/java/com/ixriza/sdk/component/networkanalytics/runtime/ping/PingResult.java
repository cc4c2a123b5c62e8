package com.ixriza.sdk.component.networkanalytics.runtime.ping;

import java.util.List;

/**
 * The replies of one target; no replies when the host was unknown or the ping failed.
 */
public class PingResult {
    private final String host;
    private final long timestamp;
    private List<SinglePackagePingResult> pingPackages;

    public PingResult(String host, long timestamp) {
        this.host = host;
        this.timestamp = timestamp;
    }

    public String getHost() {
        return host;
    }

    /**
     * @return seconds since the epoch when the target was pinged
     */
    public long getTimestamp() {
        return timestamp;
    }

    public List<SinglePackagePingResult> getPingPackages() {
        return pingPackages;
    }

    public void setPingPackages(List<SinglePackagePingResult> pingPackages) {
        this.pingPackages = pingPackages;
    }
}
