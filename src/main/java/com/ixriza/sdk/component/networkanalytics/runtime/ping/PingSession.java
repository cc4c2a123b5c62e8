/*
 * Runs one system ping for a single address and turns its standard output into reply records.
 * ping() builds the command line, marks the session running while the inherited execCommand runs
 * it, and passes the output to parseInputInfo, which stores the parsed replies in resultData for
 * ping() to return. stop() destroys the process only while isRunning is set, so it can end a ping
 * in progress and does nothing before or after one.
 */
package com.ixriza.sdk.component.networkanalytics.runtime.ping;

import com.ixriza.sdk.component.networkanalytics.runtime.RuntimeTask;
import com.ixriza.sdk.component.util.LogUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping once for one address and parses every echo reply it prints.
 */
public class PingSession extends RuntimeTask<List<SinglePackagePingResult>> {

    private static final Pattern REPLY = Pattern.compile(
            "(\\d+) bytes from ([^:\\s]+):?.*?icmp_seq=(\\d+).*?ttl=(\\d+).*?time=([\\d.]+)\\s*ms");

    private final InetAddress address;
    private final int count;
    private final Integer timeoutSeconds;

    /**
     * @param timeoutSeconds how long to wait for each reply, or null for ping's own default
     */
    public PingSession(InetAddress address, int count, Integer timeoutSeconds) {
        this.address = address;
        this.count = count;
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Blocks until ping ends; an address that answers nothing gives an empty list.
     */
    public List<SinglePackagePingResult> ping() throws Exception {
        command = "ping -c " + count + (timeoutSeconds == null ? "" : " -W " + timeoutSeconds)
                + " " + address.getHostAddress();
        isRunning = true;
        try {
            parseInputInfo(execCommand(command));
        } finally {
            // Reset in finally, so a failing command still leaves stop() with nothing to destroy.
            isRunning = false;
        }
        return resultData;
    }

    @Override
    protected void parseInputInfo(String input) {
        List<SinglePackagePingResult> replies = new ArrayList<>();
        if (input != null) {
            for (String line : input.split("\n")) {
                Matcher m = REPLY.matcher(line);
                if (m.find()) {
                    // The groups are bytes, source address, icmp_seq, ttl and time; lines such as
                    // the header and the statistics do not match and are skipped, and null input
                    // leaves an empty list.
                    replies.add(new SinglePackagePingResult(m.group(2), Integer.parseInt(m.group(1)),
                            Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Float.parseFloat(m.group(5))));
                }
            }
        }
        resultData = replies;
    }

    @Override
    protected void parseErrorInfo(String error) {
        if (error != null && !error.isEmpty()) {
            LogUtil.d(TAG, "[error]:" + error);
        }
    }

    @Override
    protected void stop() {
        if (isRunning && process != null) {
            process.destroy();
        }
    }
}
