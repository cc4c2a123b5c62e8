/*
 * Checks how SDKConfigManager.init fails. With no config file in assets it throws a plain
 * RuntimeException naming the file. With a config that lacks modules it throws
 * IllegalArgumentException. withAssets builds a small asset package for each case.
 */
package com.ixriza.sdk.core.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A context whose assets hold only the given files: name, text, name, text... */
    private Context withAssets(String... files) throws Exception {
        // TemporaryFolder deletes the zip after each test; newFile throws on a name that already
        // exists, so each test may call withAssets only once.
        File apk = folder.newFile("assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (int i = 0; i < files.length; i += 2) {
                // Entries sit under assets/ so the AssetManager serves them by their plain name;
                // an odd-length list would throw on files[i + 1].
                zip.putNextEntry(new ZipEntry("assets/" + files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
            }
            // An extra fixed entry means the package is never empty, even when no files are given.
            zip.putNextEntry(new ZipEntry("assets/placeholder.txt"));
            zip.write('-');
        }
        // addAssetPath is hidden API, so it is reached by reflection on a fresh AssetManager.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void aMissingConfigFileThrowsRuntimeException() throws Exception {
        try {
            SDKConfigManager.init(withAssets());
            fail();
        } catch (RuntimeException e) {
            // a load failure, not the content check's IllegalArgumentException
            assertEquals(RuntimeException.class, e.getClass());
            assertTrue(e.getMessage().contains("onemt-sdk-config.json"));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void aConfigWithoutModulesThrowsIllegalArgumentException() throws Exception {
        SDKConfigManager.init(withAssets("onemt-sdk-config.json", "{\"appInfo\":{\"appId\":\"1\"}}"));
    }
}
