package de.elmenex.messeapp.core.magazine.webloader;

import de.elmenex.messeapp.core.magazine.webloader.payload.EditionDescriptionsJson;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The edition list of one language, read relative to {@code <base>pdfs/<language>/}.
 */
interface EditionDescriptionsResource {

    @GET("editionDescriptions.json")
    Call<EditionDescriptionsJson> getEditionDescriptionsJson();
}
