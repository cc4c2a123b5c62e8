/*
 * Opens links for the game. openUrl checks a link against post and board regex lists from the
 * server config and opens the matching community page, or else falls back to the SDK's own web
 * view activity. openExternalUrl hands the link to any app that handles a VIEW intent. Both return
 * without action when there is no current game activity or the link is empty.
 */
package com.ixriza.sdk.social.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.web.SocialWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: URL处理器
 */
public class UrlRouter {

    public static void openInWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, SocialWebViewActivity.class);
        intent.putExtra(SocialWebViewActivity.KEY_URL, url);
        activity.startActivity(intent);
    }

    public static void openLotteryWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, SocialWebViewActivity.class);
        intent.putExtra(SocialWebViewActivity.KEY_URL, url);
        // The lottery flag is the only difference from openInWebView.
        intent.putExtra(SocialWebViewActivity.KEY_IS_LOTTERY, true);
        activity.startActivity(intent);
    }

    /**
     * 用SDK内WebView打开链接,
     * 链接匹配服务端配置的帖子或板块规则时, 改为打开社区帖子详情页或板块页面
     * @param url
     */
    public static void openUrl(String url) {
        Activity currentActivity = IxriZaCore.getGameActivity();
        if (currentActivity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
            // Each setting is a comma-separated list of regexes, and an empty setting yields no
            // patterns.
            String postPatterns = serverConfig.getPostUrlReg();
            String boardPatterns = serverConfig.getBoardUrlReg();
            String[] postPatternList = TextUtils.isEmpty(postPatterns) ? new String[0] : postPatterns.split(",");
            String[] boardPatternList = TextUtils.isEmpty(boardPatterns) ? new String[0] : boardPatterns.split(",");
            // Posts are tried before boards, so a link that matches both opens the post.
            long postId = matchLongId(postPatternList, url);
            if (postId != 0L) {
                CommunityManager.getInstance().showCommunityH5PostDetails(currentActivity, postId, false, "direct");
                return ;
            }
            long boardId = matchLongId(boardPatternList, url);
            if (boardId != 0L) {
                CommunityManager.getInstance().showCommunityH5BoardPost(currentActivity, null, boardId, "direct");
                return;
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
        openInWebView(currentActivity, url);
    }

    /**
     * 打开外部链接
     *
     * @param url 要打开的链接
     */

    public static void openExternalUrl(String url) {
        Activity activity = IxriZaCore.getGameActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Returns capture group 1 of the first pattern that finds a match, parsed as a long. For
     * example, pattern "post/(\d+)" on ".../post/123" gives 123. Each pattern therefore needs a
     * numeric first group. A result of 0 means no match, so an id of 0 is treated as unmatched.
     */
    private static long matchLongId(String[] patterns, String src) {
        for (int index = 0; index < patterns.length; ++index) {
            String pattern = patterns[index];
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(src);
            if (m.find()) {
                return Long.parseLong(m.group(1));
            }
        }
        return 0L;
    }


}
