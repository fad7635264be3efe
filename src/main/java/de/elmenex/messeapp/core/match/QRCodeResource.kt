package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.match.data.QRCodeHandleActionRequest
import de.elmenex.messeapp.core.match.data.QRCodeHandleActionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The match backend's QR code resource: turns a scanned code the app does not know into an action.
 */
interface QRCodeResource {

    @POST("handleaction")
    suspend fun handleQRCodeAction(
        @Header("Authorization") authorization: String,
        @Body body: QRCodeHandleActionRequest,
    ): Response<QRCodeHandleActionResponse>
}
