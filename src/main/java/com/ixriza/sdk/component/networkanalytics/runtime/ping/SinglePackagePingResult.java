/*
 * Immutable record of one echo reply as PingSession parses it from a ping output line; values are
 * stored exactly as given.
 */
package com.ixriza.sdk.component.networkanalytics.runtime.ping;

/**
 * One echo reply, e.g. "64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.045 ms".
 */
public class SinglePackagePingResult {
    private final String ip;
    private final int bytes;
    private final int icmpSeq;
    private final int ttl;
    private final float time;

    public SinglePackagePingResult(String ip, int bytes, int icmpSeq, int ttl, float time) {
        this.ip = ip;
        this.bytes = bytes;
        this.icmpSeq = icmpSeq;
        this.ttl = ttl;
        this.time = time;
    }

    public String getIp() {
        return ip;
    }

    public int getBytes() {
        return bytes;
    }

    public int getIcmpSeq() {
        return icmpSeq;
    }

    public int getTtl() {
        return ttl;
    }

    /**
     * @return round-trip time in ms
     */
    public float getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Rebuilds ping's reply line, so the sample reply above prints back as the same text,
        // since 0.045f formats as 0.045.
        return bytes + " bytes from " + ip + ": icmp_seq=" + icmpSeq + " ttl=" + ttl + " time=" + time + " ms";
    }
}
