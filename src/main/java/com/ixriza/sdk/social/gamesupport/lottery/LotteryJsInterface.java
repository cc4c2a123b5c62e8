package com.ixriza.sdk.social.gamesupport.lottery;

import com.ixriza.sdk.social.web.SocialJsInterface;

/**
 * The bridge of the lottery page: the social bridge, as window.social.
 */
public class LotteryJsInterface extends SocialJsInterface {

    public LotteryJsInterface() {
    }
}
