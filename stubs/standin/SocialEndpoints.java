/*
 * Stand-in for the SDK's social servers (part of the stand-in server, see StandInServer): the FAQ
 * aid flag, the community player profile and user id, picture upload, the event-notice unread
 * count, and plain pages for the H5 URLs (community, support, event notice, lottery, form). It
 * adds the page URLs to the server config the sdkCommon stand-in hands out.
 */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialEndpoints {

    /** Published event notices, oldest first. */
    public static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<String>());
    /** Community profiles by "serverid|gameuserid": what the client last sent, plus the community user id. */
    public static final Map<String, Map<String, Object>> PLAYERS = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    /** Body lengths of the pictures uploaded, in order. */
    public static final List<Integer> UPLOADS = Collections.synchronizedList(new ArrayList<Integer>());
    /** How many notices each user id has seen on the event notice page. */
    private static final Map<String, Integer> SEEN = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    private static long nextCommunityUserId = 900001;

    static void register() {
        Map<String, Object> config = CoreEndpoints.SERVER_CONFIG;
        config.put("lotteryUrl", StandInServer.baseUrl("gameSupport") + "lottery");
        config.put("formUrl", StandInServer.baseUrl("gameSupport") + "form");
        config.put("postUrlReg", "/post/(\\d+)");
        config.put("boardUrlReg", "/board/(\\d+)");
        config.put("eventH5Version", "1.0.0");
        config.put("aidServerList", new ArrayList<>(Collections.singletonList("1")));
        NOTICES.add("Server maintenance");
        NOTICES.add("New season");

        // FAQManager.requestIsShowAidConfig: aid shows for every server when aidOpenAll is set,
        // otherwise for the servers of aidServerList
        StandInServer.handle("/faq/aid/isShow", req -> {
            Object all = config.get("aidOpenAll");
            Object servers = config.get("aidServerList");
            boolean show = Boolean.TRUE.equals(all)
                    || (servers instanceof Collection && ((Collection<?>) servers).contains(req.param("serverid")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isShowAid", show);
            return StandInServer.ok(data);
        });

        // CommunityManager.updateGamePlayer: keeps the profile; one community user id per player
        StandInServer.handle("/community/player/update", req -> {
            String gameUserId = req.param("gameuserid");
            if (gameUserId == null || gameUserId.isEmpty()) {
                return StandInServer.error("10001", "gameuserid missing");
            }
            String key = req.param("serverid") + "|" + gameUserId;
            synchronized (PLAYERS) {
                Map<String, Object> player = PLAYERS.get(key);
                if (player == null) {
                    player = new LinkedHashMap<>();
                    player.put("communityUserId", nextCommunityUserId++);
                    PLAYERS.put(key, player);
                }
                for (String field : new String[]{"userid", "playername", "gameuserid", "serverid", "photo"}) {
                    player.put(field, req.param(field));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("communityUserId", player.get("communityUserId"));
                return StandInServer.ok(data);
            }
        });

        // WebUploadFileUtil.uploadFile, when a page names this URL: keeps the size and serves the
        // upload under the URL it answers
        StandInServer.handle("/community/upload", req -> {
            int index;
            synchronized (UPLOADS) {
                UPLOADS.add(req.body.length());
                index = UPLOADS.size();
            }
            String path = "/community/uploads/" + index + ".jpg";
            String body = req.body;
            StandInServer.handle(path, get -> StandInServer.raw(200, "image/jpeg", body));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", "http://127.0.0.1:" + StandInServer.port() + path);
            return StandInServer.ok(data);
        });

        // GameSupportManager unread count: notices the user has not seen on the event notice page
        StandInServer.handle("/gameSupport/notice/unreadCount", req -> {
            Integer seen = SEEN.get(String.valueOf(req.param("userid")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("unreadCount", NOTICES.size() - (seen == null ? 0 : seen));
            return StandInServer.ok(data);
        });

        // the H5 pages; the event notice page marks the notices seen for the user id of its URL
        for (String path : new String[]{"/communityH5", "/faqH5", "/gameSupport/lottery", "/gameSupport/form"}) {
            StandInServer.handle(path, req -> page(req.path, NOTICES.size()));
        }
        StandInServer.handle("/gameSupport/", req -> {
            String userId = req.param("userid");
            if (userId != null) {
                SEEN.put(userId, NOTICES.size());
            }
            return page("Event notice", NOTICES.size());
        });
    }

    private static StandInServer.Reply page(String title, int notices) {
        return StandInServer.raw(200, "text/html;charset=UTF-8", "<html><head><title>" + title
                + "</title><meta ixriza-sdk-field=\"withHeader\" ixriza-sdk-value=\"true\"></head><body>"
                + title + " (" + notices + " notices)</body></html>");
    }
}
