package com.ixriza.sdk.component.networkanalytics.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolver {
    /**
     * Resolves a host name or a literal IP address to its first address.
     */
    public static InetAddress resolveHost(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
