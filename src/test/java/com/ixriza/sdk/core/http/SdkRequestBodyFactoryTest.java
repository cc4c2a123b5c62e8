/*
 * Checks the JSON body SdkRequestBodyFactory builds. IxriZaCore settings and IxriZaIdentifier ids
 * fill the common fields. The params are JSON-encoded and then URL-encoded into reqdata. sign is
 * an MD5 over the other fields, sorted by key, with the app key appended. The test sets core
 * state, waits for the ids, builds the body on a worker thread and recomputes the sign.
 */
package com.ixriza.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRequestBodyFactoryTest {

    @Test
    public void bodyCarriesTheCommonFieldsTheEncodedParamsAndTheirSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IxriZaCore.setApplication(app);
        IxriZaCore.setSdkVersion("3.10.0");
        IxriZaCore.setGameAppId("10001");
        IxriZaCore.setGameAppKey("app-key");
        IxriZaCore.setGameLanguage(IxriZaLanguage.ENGLISH);
        final Map<String, Object> params = new LinkedHashMap<>();
        // Holds <, > and &, which Gson escapes by default; the reqdata check shows they are sent
        // as they are.
        params.put("email", "a<b>&c@example.com");
        params.put("count", 2);
        // Whole seconds taken before the call, the lower bound for the body's timestamp.
        long before = System.currentTimeMillis() / 1000;
        // the game loads the device ids first (OneMTSDK.prepare)
        IxriZaIdentifier identifier = IxriZaIdentifier.getInstance(app);
        // Waits at most 200 rounds of 50 ms, about 10 seconds, for the sdid to load.
        for (int i = 0; i < 200 && identifier.getSdIdSync() == null; i++) {
            Thread.sleep(50);
        }

        // the factory reads the device ids, so it runs on a worker thread
        RequestBody body = Executors.newSingleThreadExecutor().submit(new Callable<RequestBody>() {
            @Override
            public RequestBody call() {
                return SdkRequestBodyFactory.createRequestBody(params);
            }
        }).get();

        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // Gson reads the body into a map; timestamp is cast to String, so the body must carry it
        // as a string.
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = new Gson().fromJson(buffer.readUtf8(), Map.class);

        assertEquals("android", fields.get("platform"));
        assertEquals("1.0", fields.get("version"));
        assertEquals("10001", fields.get("appid"));
        assertEquals(app.getPackageName(), fields.get("packagename"));
        assertEquals("en", fields.get("lang"));
        assertEquals("3.10.0", fields.get("clientversion"));
        assertEquals("", fields.get("sessionid"));
        assertFalse(identifier.getSdIdSync().isEmpty());
        assertEquals(identifier.getSdIdSync(), fields.get("sdid"));
        assertEquals(identifier.getSdIdSync(), fields.get("originalid"));
        assertEquals(identifier.getDeviceIdSync(), fields.get("deviceid"));
        assertTrue(fields.containsKey("gameversion"));
        long timestamp = Long.parseLong((String) fields.get("timestamp"));
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis() / 1000);
        assertEquals("MD5", fields.get("securemode"));
        assertEquals("{\"email\":\"a<b>&c@example.com\",\"count\":2}",
                URLDecoder.decode((String) fields.get("reqdata"), "UTF-8"));

        // sign = md5 of the key-sorted fields as JSON, followed by the app key
        Map<String, Object> signed = new TreeMap<>(fields);
        // sign is removed so it is not part of what it signs; the TreeMap keeps the rest in key
        // order.
        String sign = (String) signed.remove("sign");
        // Turns off Gson's default escaping of characters such as <, > and &, so the rebuilt JSON
        // keeps them as they are.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        byte[] digest = MessageDigest.getInstance("MD5").digest((gson.toJson(signed) + "app-key").getBytes("UTF-8"));
        // %032x pads with leading zeros, so a digest starting with a zero byte still gives 32 hex
        // digits.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), sign);
        // 15 keys: the 14 checked above plus sign.
        assertEquals(15, fields.size());
    }
}
