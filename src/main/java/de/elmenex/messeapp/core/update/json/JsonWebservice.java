package de.elmenex.messeapp.core.update.json;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface JsonWebservice {

	/**
	 * Relative to the backend base URL; the query parameters are part of the path, so the HEAD
	 * request repeats them unchanged.
	 */
	@GET("navigation?os=android&apiVersion=25")
	@NotNull
	Call<NavigationWebserviceResponse> navigation();

	@HEAD("navigation?os=android&apiVersion=25")
	@NotNull
	Call<Void> navigationHead();

	/**
	 * The news of a Twitter news source, from the source's own URL, authorized with the app
	 * device token.
	 */
	@GET
	@NotNull
	Call<ArrayList<NewsItemJson>> twitterNews(@Header("Authorization") String appDeviceJWT, @Url String url);
}
