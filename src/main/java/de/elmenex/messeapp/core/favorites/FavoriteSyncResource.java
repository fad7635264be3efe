package de.elmenex.messeapp.core.favorites;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The favourites sync resource, relative to the topic's favourites URL: sends the local changes
 * and answers with the server's changes.
 */
public interface FavoriteSyncResource {

	@POST("user/{userId}")
	Call<FavoriteSyncResponse> syncFavorites(@Header("Authorization") String appDeviceJWT, @Path("userId") String userId, @Body FavoriteSyncRequest request);
}
