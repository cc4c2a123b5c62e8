/*
 * Stand-in for the SDK's report and push servers (part of the stand-in server, see
 * StandInServer): the ad report (index.php?s=Report/...), the business data and Kafka reports,
 * and the push server's device registration and message-open. It keeps what each receives.
 */
package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportEndpoints {

    /** Every report and push request received, oldest first: "s" (the endpoint) and its fields. */
    public static final List<Map<String, Object>> RECEIVED = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** The push token registered for each user id. */
    public static final Map<String, String> DEVICE_TOKENS = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** The Kafka sign key this build ships (res/values/strings_report.xml, kafka_key). */
    private static final String KAFKA_KEY = "kafka-key-placeholder";

    static void register() {
        for (String s : new String[]{"channel", "sdk_report", "activate", "login", "online", "guide", "event",
                "error", "emulator", "launch"}) {
            StandInServer.handle("/adReport/index.php?s=Report/" + s, req -> {
                keep(req);
                return StandInServer.ok(null);
            });
        }
        StandInServer.handle("/dataReport/index.php?s=Report/business_data", req -> {
            keep(req);
            return StandInServer.ok(null);
        });
        // the Kafka server answers {"code":0,"message":...}, and refuses a wrong sign
        StandInServer.handle("/kafkaReport/index.php?s=Report/kafka", req -> {
            String sign = md5(req.param("topic") + req.param("time") + KAFKA_KEY);
            if (!sign.equals(req.param("sign"))) {
                return StandInServer.raw(200, "application/json", "{\"code\":1,\"message\":\"sign error\"}");
            }
            keep(req);
            return StandInServer.raw(200, "application/json", "{\"code\":0,\"message\":\"ok\"}");
        });
        StandInServer.handle("/push/index.php?s=Push/registerDevice", req -> {
            String userId = req.param("userid");
            String token = req.param("devicetoken");
            if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
                return StandInServer.error("10001", "userid and devicetoken required");
            }
            keep(req);
            DEVICE_TOKENS.put(userId, token);
            return StandInServer.ok(null);
        });
        StandInServer.handle("/push/index.php?s=Push/messageOpen", req -> {
            keep(req);
            return StandInServer.ok(null);
        });
    }

    /** The requests received at one endpoint ("Report/event", "Push/registerDevice", ...). */
    public static List<Map<String, Object>> received(String s) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Map<String, Object> r : RECEIVED) {
                if (s.equals(r.get("s"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private static void keep(StandInServer.Request req) {
        Map<String, Object> fields = new LinkedHashMap<>(req.params);
        fields.remove("reqdata");
        fields.putAll(req.data);
        RECEIVED.add(fields);
        System.out.println("server " + fields.get("s") + " " + StandInServer.GSON.toJson(fields));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
