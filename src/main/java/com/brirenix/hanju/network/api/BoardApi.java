/*
 * One Retrofit GET that takes no arguments and emits the user's boards as SvrUserBoards in a
 * Flowable.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrUserBoards;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The boards the user has.
 */
public interface BoardApi {

    @GET("/api/board/user_boards")
    Flowable<SvrUserBoards> loadUserBoards();
}
