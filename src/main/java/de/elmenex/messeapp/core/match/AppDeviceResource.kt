package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.match.data.AppDeviceRequest
import de.elmenex.messeapp.core.match.data.AppDeviceResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The match backend's app device resource. Paths are relative to the app device base URL.
 */
interface AppDeviceResource {

    /**
     * Creates a device; the authorization is the app's own token, not a device token.
     */
    @POST("appdevices")
    suspend fun createAppDevice(
        @Header("Authorization") sotJsonWebToken: String?,
        @Body body: AppDeviceRequest,
    ): Response<AppDeviceResponse>

    @PUT("appdevices/{appDeviceId}")
    suspend fun updateAppDevice(
        @Header("Authorization") appDeviceJWT: String,
        @Path("appDeviceId") appDeviceId: String,
        @Body body: AppDeviceRequest,
    ): Response<AppDeviceResponse>
}
