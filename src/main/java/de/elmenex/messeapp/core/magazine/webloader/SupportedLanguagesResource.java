package de.elmenex.messeapp.core.magazine.webloader;

import de.elmenex.messeapp.core.magazine.webloader.payload.SupportedLanguagesJson;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The languages editions are offered in, read relative to {@code <base>pdfs/}.
 */
interface SupportedLanguagesResource {

    @GET("supportedLanguages.json")
    Call<SupportedLanguagesJson> getSupportedLanguages();
}
