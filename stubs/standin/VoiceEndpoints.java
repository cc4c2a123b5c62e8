/*
 * Stand-in for the sdkCommon server's real-time voice token endpoint (part of the stand-in
 * server, see StandInServer): it hands out a fresh token for a channel and a numeric voice id,
 * and refuses (HTTP 403) a request without a channel or with a voice id that is no user number.
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class VoiceEndpoints {

    /** Each token handed out, with the "channel/voiceId" it was made for. */
    public static final Map<String, String> TOKENS = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    static void register() {
        // AgoraRTVoiceApiService.getToken
        StandInServer.handle("/sdkCommon/index.php?s=Voice/getToken", req -> {
            String channel = req.param("channelName");
            String voiceId = req.param("voiceId");
            if (channel == null || channel.isEmpty()) {
                return StandInServer.raw(403, "text/plain", "channelName missing");
            }
            if (voiceId == null || !voiceId.matches("[0-9]{1,9}")) {
                return StandInServer.raw(403, "text/plain", "voiceId must be a user number");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, channel + "/" + voiceId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            return StandInServer.ok(data);
        });
    }
}
