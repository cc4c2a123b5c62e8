package com.ixriza.sdk.social.gamesupport;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Event notice server ("gameSupport" base).
 */
public interface GameSupportApiService {

    /**
     * Unread event notices of the player; data {"unreadCount": int}.
     */
    @POST("notice/unreadCount")
    Observable<SdkHttpResult> getUnreadCount(@Body RequestBody body);
}
