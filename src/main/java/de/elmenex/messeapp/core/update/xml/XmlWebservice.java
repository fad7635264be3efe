/*
 * Declares a Retrofit GET for the sponsor list and a HEAD on the same URL and query.
 */
package de.elmenex.messeapp.core.update.xml;

import org.jetbrains.annotations.NotNull;

import sponsors.SponsorResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;

public interface XmlWebservice {

	@GET("sponsors?os=android&apiVersion=25")
	@NotNull
	Call<SponsorResponse> sponsors();

	@HEAD("sponsors?os=android&apiVersion=25")
	@NotNull
	Call<Void> sponsorsHead();

}
