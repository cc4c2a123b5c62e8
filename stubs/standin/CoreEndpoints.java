/*
 * Stand-in for the sdkCommon server's config endpoint and the SDK's log upload server (part of
 * the stand-in server, see StandInServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreEndpoints {

    /** The server config the sdkCommon server hands out; its updateTime is set at registration. */
    public static final Map<String, Object> SERVER_CONFIG = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** Log events uploaded by the SDK's logger, oldest first, each with the upload's "common" node. */
    public static final List<Map<String, Object>> LOGS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** The appIds that asked for the server config, in order. */
    public static final List<String> CONFIG_REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    static void register() {
        SERVER_CONFIG.put("updateTime", System.currentTimeMillis() / 1000);
        Map<String, Object> logger = new LinkedHashMap<>();
        logger.put("errorEnable", true);
        logger.put("infoEnable", true);
        SERVER_CONFIG.put("sdkLogger", logger);

        // ServerConfigApiService.getServerConfig: the full config when the client's copy is older,
        // "{}" when it is up to date
        StandInServer.handle("/sdkCommon/index.php?s=Config/getConfig", req -> {
            String appId = req.param("appId");
            if (appId == null || appId.isEmpty()) {
                return StandInServer.error("10001", "appId missing");
            }
            CONFIG_REQUESTS.add(appId);
            String clientTime = req.param("updateTime");
            long known = clientTime == null ? 0 : Long.parseLong(clientTime);
            synchronized (SERVER_CONFIG) {
                long current = ((Number) SERVER_CONFIG.get("updateTime")).longValue();
                return StandInServer.ok(known >= current ? "{}" : StandInServer.GSON.toJson(SERVER_CONFIG));
            }
        });

        // the logger's NetworkDispatcher: {"common":{...},"events":[...]}
        StandInServer.handle("/logger/log/upload", req -> {
            Object events = req.params.get("events");
            if (!(events instanceof List)) {
                return StandInServer.error("10001", "events missing");
            }
            for (Object event : (List<?>) events) {
                Map<String, Object> log = new LinkedHashMap<>();
                log.put("common", req.params.get("common"));
                log.put("event", event);
                LOGS.add(log);
            }
            return StandInServer.ok(null);
        });
    }
}
