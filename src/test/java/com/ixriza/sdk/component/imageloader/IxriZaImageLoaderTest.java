/*
 * Checks IxriZaImageLoader.downloadWithSync against StandInServer. The first call fetches the
 * image as a File, and a second call for the same URL returns a Bitmap without another request. A
 * path with no handler raises IOException.
 */
package com.ixriza.sdk.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class IxriZaImageLoaderTest {

    @Test
    public void downloadsOnceIntoTheCacheAsFileOrBitmap() throws Exception {
        // The server sends these exact bytes, so the saved file can be compared with them.
        final byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", Base64.DEFAULT);
        final AtomicInteger served = new AtomicInteger();
        StandInServer.start();
        StandInServer.handle("/avatar/picture.png", req -> {
            // Counts hits, so the test can prove the second download came from the cache.
            served.incrementAndGet();
            return StandInServer.raw(200, "image/png", png);
        });
        Context context = RuntimeEnvironment.getApplication();
        IxriZaImageLoader loader = IxriZaImageLoader.getInstance(context);
        // nanoTime makes the query unique per run, so no cached copy can answer the first call.
        String url = StandInServer.baseUrl("avatar") + "picture.png?n=" + System.nanoTime();

        // The first argument picks the result type: 4 gives a File and 2 a Bitmap, as the casts
        // show.
        File file = (File) loader.downloadWithSync(4, context, url);
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        Bitmap bitmap = (Bitmap) loader.downloadWithSync(2, context, url);
        assertNotNull(bitmap);
        assertEquals(1, served.get());

        try {
            loader.downloadWithSync(4, context, StandInServer.baseUrl("avatar") + "missing.png");
            fail();
        } catch (IOException expected) {
        }
    }
}
