/*
 * Tests PingTask and PingSession. One run against a loopback target and an unresolvable host must
 * report results and statuses in target order. A session whose process writes more than a pipe
 * holds, on both output streams, must still finish and count every reply.
 */
package com.ixriza.sdk.component.networkanalytics.runtime.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixriza.sdk.component.networkanalytics.runtime.RuntimeStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingTaskTest {

    @Test
    public void pingsEachTargetAndReportsPackagesAndStatuses() {
        // The assertions after run read these slots, so the listener must have fired before run
        // returns.
        final Object[] finished = new Object[2];
        // With 2 here, the loopback result below holds two packages with icmp_seq 1 and 2.
        PingTask task = new PingTask(Arrays.asList(new PingTask.PingTarget("127.0.0.1", 2),
                new PingTask.PingTarget("no-such-host.invalid", 2)), new PingResultListener() {
            @Override
            public void onPingFinish(List<PingResult> results, List<RuntimeStatus> statuses) {
                finished[0] = results;
                finished[1] = statuses;
            }
        });

        task.run();

        @SuppressWarnings("unchecked")
        List<PingResult> results = (List<PingResult>) finished[0];
        assertEquals(Arrays.asList(RuntimeStatus.CMD_STATUS_SUCCESSFUL, RuntimeStatus.CMD_STATUS_ERROR_UNKNOW_HOST), finished[1]);
        assertEquals(2, results.size());
        List<SinglePackagePingResult> packages = results.get(0).getPingPackages();
        assertEquals(2, packages.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("127.0.0.1", packages.get(i).getIp());
            assertEquals(i + 1, packages.get(i).getIcmpSeq());
        }
        assertEquals("no-such-host.invalid", results.get(1).getHost());
        // A host that cannot be resolved still gets a result with its name, but no package list.
        assertNull(results.get(1).getPingPackages());
    }

    @Test(timeout = 30000)
    public void aPingWhoseOutputsPassAPipeBufferEnds() throws Exception {
        // 2000 replies, over 100 KB, on standard output and as many lines on error output
        PingSession session = new PingSession(InetAddress.getLoopbackAddress(), 2000, null) {
            @Override
            protected Process createProcess(String command) throws Exception {
                String lines = "yes '64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.1 ms' | head -n 2000";
                return Runtime.getRuntime().exec(new String[]{"sh", "-c", lines + "; " + lines + " >&2"});
            }
        };
        // Each printed line counts as one reply, so all 2000 must be parsed.
        assertEquals(2000, session.ping().size());
    }
}
