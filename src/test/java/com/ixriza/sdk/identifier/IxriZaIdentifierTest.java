/*
 * Tests that IxriZaIdentifier finishes preparing its ids with a callback on the main thread, keeps
 * the same ids across a simulated process restart, and answers getSdId on a worker thread. restart
 * clears each singleton's static instance field, so the next getInstance calls build new objects
 * that read only the stored preferences. prepare registers the callback and pumps the main looper
 * until it fires.
 */
package com.ixriza.sdk.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxriZaIdentifierTest {

    /** What the completion callback saw, on which thread. */
    private static class Ids implements IdCompletionCallback {
        /**
         * The callback reads every sync getter at the moment it runs, so the fields show the ids
         * as they were at completion.
         */
        private final IxriZaIdentifier identifier;
        boolean done;
        boolean onMainThread;
        String sdId;
        String authId;
        String deviceId;
        String adId;
        String ifId;

        Ids(IxriZaIdentifier identifier) {
            this.identifier = identifier;
        }

        @Override
        public void onComplete() {
            done = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            sdId = identifier.getSdIdSync();
            authId = identifier.getAuthIdSync();
            deviceId = identifier.getDeviceIdSync();
            adId = identifier.getAdIdSync();
            ifId = identifier.getIfIdSync();
        }
    }

    private static Ids prepare(Application app) throws InterruptedException {
        IxriZaIdentifier identifier = IxriZaIdentifier.getInstance(app);
        Ids ids = new Ids(identifier);
        identifier.setCompletionCallback(ids);
        long end = System.currentTimeMillis() + 10000;
        while (!ids.done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("onComplete not called", ids.done);
        return ids;
    }

    /** A new process: the singletons go, the stored preferences stay. */
    private static void restart() throws Exception {
        // Each class listed here must declare a static field named "instance", otherwise
        // getDeclaredField throws and the test fails.
        Class<?>[] singletons = {IxriZaIdentifier.class, GoogleAdIdCache.class, DeviceIdStore.class,
                AdIdSdIdStore.class, SettingsSdIdStore.class, UuidManager.class, IfIdManager.class};
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // "%032x" pads the result to 32 hex digits, because BigInteger drops leading zeros: a
        // digest that starts with byte 0x0a still prints as "0a…".
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void idsArePreparedOnTheMainThreadAndSurviveARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        restart(); // singletons an earlier test made hold that test's application
        Ids first = prepare(app);

        assertTrue(first.onMainThread);
        // No Play services: no ad id, so the sdid and the ifid fall back to the stored UUID.
        assertEquals("", first.adId);
        assertFalse(first.sdId.isEmpty());
        // The sdId is all upper case: it equals its own upper-cased form.
        assertEquals(first.sdId, first.sdId.toUpperCase());
        assertEquals(UuidManager.getInstance(app).getUuid().toUpperCase(), first.sdId);
        assertEquals(first.sdId, first.ifId);
        assertEquals(first.sdId, first.authId);
        // The device id is the lower-case hex MD5 of the auth id.
        assertEquals(md5(first.authId), first.deviceId);

        restart();
        Ids second = prepare(app);

        // After the restart all four ids match, so they come from stored data rather than being
        // made again.
        assertEquals(first.sdId, second.sdId);
        assertEquals(first.authId, second.authId);
        assertEquals(first.deviceId, second.deviceId);
        assertEquals(first.ifId, second.ifId);
    }

    @Test
    public void aTimeoutStillLetsTheAdIdFetchRun() throws Exception {
        restart();
        // The timeout is set to 0 again in the finally block, so later tests do not inherit the 60
        // s value.
        IxriZaIdentifier.setTimeout(60000);
        try {
            // the fetch fails at once without Play services, well inside the timeout
            assertEquals("", prepare(RuntimeEnvironment.getApplication()).adId);
        } finally {
            IxriZaIdentifier.setTimeout(0);
        }
    }

    @Test
    public void aWorkerAskingForTheSdIdBeforeItsLoadStartsGetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        restart();
        final CountDownLatch earlierWork = new CountDownLatch(1);
        // A task that blocks on the latch occupies the identifier executor, so any sdId load
        // queued behind it cannot start until the latch is released.
        IdentifierExecutor.getExecutor().execute(() -> {
            try {
                earlierWork.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // getSdId runs on a separate thread, as a caller other than the main thread would.
        FutureTask<String> sdId = new FutureTask<>(IxriZaIdentifier.getInstance(app)::getSdId);
        Thread worker = new Thread(sdId);
        worker.start();
        // The loop waits until the worker either finishes or blocks in WAITING inside getSdId, and
        // only then releases the executor.
        while (!sdId.isDone() && worker.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        earlierWork.countDown();
        // Once the earlier task ends, the worker receives the upper-cased stored UUID within ten
        // seconds.
        assertEquals(UuidManager.getInstance(app).getUuid().toUpperCase(), sdId.get(10, TimeUnit.SECONDS));
    }
}
