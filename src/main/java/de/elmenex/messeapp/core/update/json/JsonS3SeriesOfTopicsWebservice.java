package de.elmenex.messeapp.core.update.json;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.GET;

public interface JsonS3SeriesOfTopicsWebservice {

	/**
	 * Relative to the series-of-topics URL, which ends with '/'.
	 */
	@GET("content.json")
	@NotNull
	Call<GarteToContentWebserviceResponse> garteToContent();
}
