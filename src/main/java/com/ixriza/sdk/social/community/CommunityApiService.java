package com.ixriza.sdk.social.community;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Community server ("community" base).
 */
public interface CommunityApiService {

    /**
     * Updates the game player's community profile; data {"communityUserId": long}.
     */
    @POST("player/update")
    Observable<SdkHttpResult> updateGamePlayer(@Body RequestBody body);
}
