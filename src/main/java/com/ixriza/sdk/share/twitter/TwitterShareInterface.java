/*
 * Shares to Twitter by building a TweetComposer intent with the share URL, an optional picture and
 * a title trimmed to fit, then starting it for a result. The work happens in the onPictureUrlShare
 * override, which receives the picture URL. The outcome is read back in onActivityResult by
 * matching REQUEST_CODE. Photo-only sharing is not supported and fails at once.
 */
package com.ixriza.sdk.share.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.share.base.PictureUrlShareInterface;
import com.ixriza.sdk.share.base.ShareViewModel;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URL;

@Route(path = "/omt_sdk_share_twitter/lazy_init")
public class TwitterShareInterface extends PictureUrlShareInterface {

    /**
     * Limit in chars on the title plus its trailing space.
     */
    private static final int MAX_SHARE_LENGTH = 100;
    private static final int REQUEST_CODE = 1001;

    @Override
    public ShareViewModel getViewModel() {
        if(mViewModel == null) {
            mViewModel = new ShareViewModel();
            mViewModel.setIconResId(R.drawable.omt_sdk_share_twitter);
            mViewModel.setNameResId(R.string.sdk_twitter_info);
        }
        return mViewModel;
    }

    @Override
    protected void onPictureUrlShare(Activity activity, String pictureUrl) {
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(activity);
            // A malformed or null share URL throws here and ends as failure 8 through the catch
            // below.
            builder.url(new URL(mShareInfo.getUrl()));
            if(!StringUtil.isEmpty(pictureUrl)) {
                // A downloaded picture comes as a file path, the default one as a resource URI.
                Uri image = Uri.parse(pictureUrl);
                if (image.getScheme() == null) {
                    image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(pictureUrl));
                }
                builder.image(image);
            }
            String content;
            // Titles whose length plus one exceeds 100 are cut so the text, including "... ", is
            // at most 99 chars. Example: a 150-char title gives more = 150+1-100+4 = 55 and
            // endIndex = 95, so 95 chars plus "... ". A 99-char title is kept whole plus a space,
            // 100 chars in all.
            if(mShareInfo.getTitle().length() + 1 > MAX_SHARE_LENGTH) {
                int more = mShareInfo.getTitle().length() + 1 - MAX_SHARE_LENGTH + 4;
                int endIndex = mShareInfo.getTitle().length() - more;
                content = mShareInfo.getTitle().substring(0, endIndex) + "... ";
            } else {
                content = mShareInfo.getTitle() + " ";
            }
            builder.text(content);
            Intent shareIntent = builder.createIntent();
            activity.startActivityForResult(shareIntent, REQUEST_CODE);
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            triggerOnShareFailure(8,"exception");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored. RESULT_OK and RESULT_CANCELED trigger
        // finish before success or cancel. Any other code is reported as failure 9 with the code
        // as text, and finish is not triggered.
        if(requestCode != REQUEST_CODE){
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            triggerOnShareFinish();
            triggerOnShareSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            triggerOnShareFinish();
            triggerOnShareCancel();
        }else{
            triggerOnShareFailure(9,""+resultCode);
        }
    }

    @Override
    public void onSharePhoto(Activity activity, ShareInfo info) {
        triggerOnShareFailure(4,"not support share");
    }

    @Override
    public String getPlatform() {
        return "twitter";
    }
}
