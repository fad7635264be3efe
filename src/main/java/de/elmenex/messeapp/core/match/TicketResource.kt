package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.update.json.TicketWebserviceResponse
import de.elmenex.messeapp.core.update.json.UnlockSyviRiaRequest
import de.elmenex.messeapp.core.update.json.UnlockSyviRiaWebserviceResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's ticket resource, relative to the ticket base URL. Calls are authorized with the
 * app device token.
 */
interface TicketResource {

    /**
     * The permission token (the stored login, as for a guard unlock) is left out when null.
     */
    @GET("tickets")
    fun tickets(
        @Header("Authorization") appDeviceJWT: String,
        @Query("lang") lang: String?,
        @Header("X-Permission-Token") permissionToken: String? = null,
    ): Call<TicketWebserviceResponse>

    /**
     * Unlocks the ticket guard of the given type with the scanned guard code.
     */
    @POST("tickets/{ticketHash}/guards/{type}/unlock")
    suspend fun unlockSyviRia(
        @Header("Authorization") appDeviceJWT: String,
        @Header("X-Permission-Token") permissionToken: String?,
        @Path("ticketHash") ticketHash: String,
        @Path("type") type: String,
        @Body unlockSyviRiaRequestBody: UnlockSyviRiaRequest,
        @Query("guardToken") guardToken: String,
    ): Response<UnlockSyviRiaWebserviceResponse>
}
