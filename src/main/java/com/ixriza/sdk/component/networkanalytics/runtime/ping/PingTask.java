/*
 * Pings a list of hosts one after another on the calling thread and reports all outcomes in one
 * listener call. For each target it resolves the host, runs a PingSession with that target's
 * packet count, and appends a PingResult and a RuntimeStatus at the same index of two parallel
 * lists. stop() clears a volatile flag that is checked before each target, so the target in
 * progress finishes first. The listener is called from a finally block, but not at all when the
 * target list is null or empty.
 */
package com.ixriza.sdk.component.networkanalytics.runtime.ping;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.ixriza.sdk.component.networkanalytics.net.HostResolver;
import com.ixriza.sdk.component.networkanalytics.runtime.IRuntimeExecutor;
import com.ixriza.sdk.component.networkanalytics.runtime.RuntimeStatus;
import com.ixriza.sdk.component.util.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class PingTask implements IRuntimeExecutor {
	private static final String TAG = "a";
	private static final int DEFAULT_COUNT = 10;
	private List<PingTarget> targets;
	private PingResultListener listener;
	/**
	 * Written by stop() on another thread and read by the loop, so it must be volatile to be seen.
	 */
	protected volatile boolean running;

	public PingTask(@NonNull List<PingTarget> targets, PingResultListener listener) {
		running = false;
		this.targets = targets;
		this.listener = listener;
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		if (targets == null || targets.size() <= 0) {
			return;
		}
		running = true;
		List<PingResult> results = new ArrayList<>();
		List<RuntimeStatus> statuses = new ArrayList<>();
		long invokeStart = 0;
		PingTarget target;
		try {
			for (int i = 0; running && i < targets.size(); ) {
				// Whole seconds since the epoch, taken before resolution, so each result carries
				// the time its target started.
				long now = System.currentTimeMillis() / 1000L;
				target = targets.get(i);
				InetAddress address;
				try {
					address = target.resolveAddress();
				} catch (Exception e) {
					// An unresolvable host still gets a result, without packages, so the lists
					// stay aligned with the targets processed.
					results.add(new PingResult(target.getHost(), now));
					statuses.add(RuntimeStatus.CMD_STATUS_ERROR_UNKNOW_HOST);
					i++;
					continue;
				}
				i++;
				List<SinglePackagePingResult> pingPackages = null;
				try {
					PingSession pingSession = new PingSession(address, target.count, null);
					// The monotonic clock is used only for the logged duration.
					invokeStart = SystemClock.elapsedRealtime();
					pingPackages = pingSession.ping();
					LogUtil.d(TAG, "[invoke time]:" + (SystemClock.elapsedRealtime() - invokeStart) + " ms");
				} catch (OutOfMemoryError e) {
					// reported as an error result below
				} catch (Exception e) {
					// reported as an error result below
				} finally {
					// Runs for every resolved target. A null package list is recorded as
					// CMD_STATUS_ERROR, while any non-null list, even an empty one, counts as
					// success.
					PingResult result = new PingResult(target.getHost(), now);
					if (pingPackages == null) {
						statuses.add(RuntimeStatus.CMD_STATUS_ERROR);
					} else {
						result.setPingPackages(pingPackages);
						statuses.add(RuntimeStatus.CMD_STATUS_SUCCESSFUL);
					}
					results.add(result);
				}
			}
		} finally {
			// Cleared before the callback so isRunning() already reports false inside
			// onPingFinish.
			running = false;
			if (listener != null) {
				listener.onPingFinish(results, statuses);
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public static class PingTarget {
		private String host;
		private InetAddress address;
		/**
		 * The one-argument constructor sets 10. The two-argument constructor stores the value as
		 * given, while setCount raises anything below 1 to 1, so setCount(0) and setCount(-5) both
		 * give 1.
		 */
		private int count;

		public PingTarget(@NonNull String host) {
			this(host, DEFAULT_COUNT);
		}

		public PingTarget(@NonNull String host, int count) {
			this.host = host;
			this.count = count;
		}

		InetAddress getAddress() {
			return address;
		}

		/**
		 * Resolves on every call and caches the address for getAddress, so each run sees current
		 * DNS.
		 */
		InetAddress resolveAddress() throws UnknownHostException {
			this.address = HostResolver.resolveHost(host);
			return address;
		}

		public String getHost() {
			return host;
		}

		public PingTarget setHost(@NonNull String host) {
			this.host = host;
			return this;
		}

		public int getCount() {
			return count;
		}

		public PingTarget setCount(int count) {
			this.count = Math.max(1, count);
			return this;
		}
	}
}
