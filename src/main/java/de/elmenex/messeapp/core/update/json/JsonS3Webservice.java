/*
 * Declares Retrofit calls for three JSON files relative to the service base URL: for each, a GET
 * returning the parsed response and a HEAD returning only headers.
 */
package de.elmenex.messeapp.core.update.json;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;

public interface JsonS3Webservice {

	@GET("news_V2.json")
	@NotNull
	Call<NewsWebserviceResponse> news();

	@GET("newsSources.json")
	@NotNull
	Call<NewsSourcesWebserviceResponse> newsSources();

	@GET("routing.json")
	@NotNull
	Call<RoutingWebserviceResponse> routing();

	// HEAD requests for the above resources

	@HEAD("news_V2.json")
	@NotNull
	Call<Void> newsHead();

	@HEAD("newsSources.json")
	@NotNull
	Call<Void> newsSourcesHead();

	@HEAD("routing.json")
	@NotNull
	Call<Void> routingHead();
}
