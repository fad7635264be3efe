/*
 * Declares the match backend's HTTP endpoints as a Retrofit interface, whose implementation
 * Retrofit builds from the annotations. Calls that return Call do nothing until the caller
 * enqueues or executes them, and their results arrive through callbacks. Suspend calls return
 * Response, so an HTTP error such as 403 does not throw: the caller checks code() and body()
 * itself, as fetchMatchItemsPage does. Each Authorization value is sent exactly as passed, so the
 * caller supplies the complete header value.
 */
package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.match.data.ChatMessagesJson
import de.elmenex.messeapp.core.match.data.ConversationResponse
import de.elmenex.messeapp.core.match.data.MatchConnectOrgaRequest
import de.elmenex.messeapp.core.match.data.MatchConnectOrgaResponse
import de.elmenex.messeapp.core.match.data.MatchConnectProfileRequest
import de.elmenex.messeapp.core.match.data.MatchConnectProfileResponse
import de.elmenex.messeapp.core.match.data.MatchConnectionsViewedRequest
import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDocsRequest
import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDocsResponse
import de.elmenex.messeapp.core.match.data.MatchInstantConnectResponse
import de.elmenex.messeapp.core.match.data.MatchItemsResponse
import de.elmenex.messeapp.core.match.data.MatchLogoutResponse
import de.elmenex.messeapp.core.match.data.MatchPersonJson
import de.elmenex.messeapp.core.match.data.MatchPersonResponse
import de.elmenex.messeapp.core.match.data.MatchProfileLogoResponse
import de.elmenex.messeapp.core.match.data.MatchRegisterProfileResponse
import de.elmenex.messeapp.core.match.data.MatchRegisterProfileWithEmailRequest
import de.elmenex.messeapp.core.match.data.MatchRegisterProfileWithPasswordRequest
import de.elmenex.messeapp.core.match.data.MatchUnviewedConnectionsResponse
import de.elmenex.messeapp.core.match.data.PersonConnectionRequest
import de.elmenex.messeapp.core.match.data.PublicMatchPersonsResponse
import de.elmenex.messeapp.core.match.data.SendChatMessagesRequest
import de.elmenex.messeapp.core.match.data.SetConversationMuteStatusRequest
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The match backend's profile, connection and chat resource. Every call is authorized with the
 * app device token; paths are relative to the match base URL and name the user's own profile.
 */
interface MatchResource {

    /**
     * Email registration sends no password; per connectByEmail, the backend answers by mailing a
     * token rather than logging the user in.
     */
    @POST("profiles")
    fun registerProfile(
        @Header("Authorization") appDeviceJWT: String,
        @Body body: MatchRegisterProfileWithEmailRequest,
    ): Call<MatchRegisterProfileResponse>

    /**
     * Password login answers with the same response type as connectProfile, so callers can read
     * both outcomes the same way.
     */
    @POST("profiles/login")
    fun registerProfileWithPassword(
        @Header("Authorization") appDeviceJWT: String,
        @Body body: MatchRegisterProfileWithPasswordRequest,
    ): Call<MatchConnectProfileResponse>

    /**
     * POST is used for a read, so the request's data travels in the body, not the URL.
     */
    @POST("dataprivacydocs")
    fun getDataPrivacyUrls(
        @Header("Authorization") appDeviceJWT: String,
        @Body body: MatchDataPrivacyDocsRequest,
    ): Call<MatchDataPrivacyDocsResponse>

    /**
     * Connects the app device to the profile named by userID; the answer has the same type as
     * password login.
     */
    @POST("profiles/{userID}/connect")
    fun connectProfile(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Body body: MatchConnectProfileRequest,
    ): Call<MatchConnectProfileResponse>

    /**
     * The request and the answer share the MatchPersonJson shape, the form that
     * updateProfileFromJson reads.
     */
    @PUT("profiles/{userID}")
    fun updateProfile(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Body body: MatchPersonJson,
    ): Call<MatchPersonJson>

    @Multipart
    @POST("profiles/{userID}/logo")
    fun uploadProfileLogo(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Part logo: MultipartBody.Part,
    ): Call<MatchProfileLogoResponse>

    /**
     * Call<Void> reads no body, so success can only be judged from the status code.
     */
    @DELETE("profiles/{userID}/logo")
    fun deleteProfileLogo(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
    ): Call<Void>

    /**
     * Ends the profile's session on the backend for this app device.
     */
    @POST("profiles/{userID}/logout")
    fun logout(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
    ): Call<MatchLogoutResponse>

    /**
     * userID is nullable here, but Retrofit throws at call time for a null path value instead of
     * sending the request.
     */
    @GET("profiles/{userID}/persons/{personID}")
    suspend fun getProfile(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Path("personID") personID: String,
    ): Response<MatchPersonResponse>

    /**
     * The parameter called name is sent as the lang query parameter.
     */
    @GET("profiles/{userID}/publicpersons")
    suspend fun publicPersons(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Query("lang") name: String,
    ): Response<PublicMatchPersonsResponse>

    /**
     * Same endpoint as personConnection; this suspend form returns a Response, while
     * personConnection returns a Call for callback use.
     */
    @POST("profiles/{userID}/persons/{personID}/connection")
    suspend fun createPersonConnection(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Path("personID") personID: String,
        @Body body: PersonConnectionRequest,
    ): Response<MatchPersonResponse>

    /**
     * Callback variant of createPersonConnection; nothing is sent until the Call is enqueued or
     * executed.
     */
    @POST("profiles/{userID}/persons/{personID}/connection")
    fun personConnection(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Path("personID") personID: String,
        @Body body: PersonConnectionRequest,
    ): Call<MatchPersonResponse>

    /**
     * offset and limit are sent as strings; this call and the next two differ only in which list
     * the path names.
     */
    @GET("profiles/{userID}/relevant")
    suspend fun relevantItems(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Query("offset") offset: String,
        @Query("limit") limit: String,
        @Query("query") query: String,
        @Query("filter") filter: String,
    ): Response<MatchItemsResponse>

    /**
     * Same parameters as relevantItems, for the requested list.
     */
    @GET("profiles/{userID}/requested")
    suspend fun requestedItems(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Query("offset") offset: String,
        @Query("limit") limit: String,
        @Query("query") query: String,
        @Query("filter") filter: String,
    ): Response<MatchItemsResponse>

    /**
     * Same parameters as relevantItems, for the connected list.
     */
    @GET("profiles/{userID}/connected")
    suspend fun connectedItems(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Query("offset") offset: String,
        @Query("limit") limit: String,
        @Query("query") query: String,
        @Query("filter") filter: String,
    ): Response<MatchItemsResponse>

    /**
     * Unlike the item lists, offset and limit are Ints here, and internalOrgaId is always sent.
     */
    @GET("profiles/{userID}/conversations")
    suspend fun getConversations(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("internalOrgaId") internalOrgaId: String,
    ): Response<MatchItemsResponse>

    /**
     * Retrofit leaves out a null fromId, so a request without a last message id carries only
     * offset and limit.
     */
    @GET("profiles/{userID}/conversations/{otherID}")
    suspend fun getConversation(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String?,
        @Path("otherID") otherID: String,
        @Query("fromId") fromId: String?,
        @Query("offset") offset: String,
        @Query("limit") limit: String,
    ): Response<ConversationResponse>

    /**
     * userID is non-null here, unlike the listing calls.
     */
    @POST("profiles/{userID}/conversations/{conversationId}/messages")
    suspend fun sendChatMessages(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Path("conversationId") conversationId: String,
        @Body body: SendChatMessagesRequest,
    ): Response<ChatMessagesJson>

    /**
     * Response<Void>: applyMuteStatus judges the result only by isSuccessful.
     */
    @PUT("profiles/{userID}/conversations/{conversationId}/mute")
    suspend fun setConversationMuteStatus(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Path("conversationId") conversationId: String,
        @Body body: SetConversationMuteStatusRequest,
    ): Response<Void>

    /**
     * Returns the unviewed connection counts for the user's profile.
     */
    @GET("profiles/{userID}/unviewed")
    suspend fun getUnviewedConnections(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
    ): Response<MatchUnviewedConnectionsResponse>

    /**
     * Marks a single connection as viewed; setConnectionsViewed does the same for many ids in one
     * body.
     */
    @PUT("profiles/{userID}/connections/{connectionId}/viewed")
    suspend fun setConnectionViewed(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Path("connectionId") connectionId: String,
    ): Response<Void>

    /**
     * Batch form of setConnectionViewed, with the connection ids carried in the request body.
     */
    @PUT("profiles/{userID}/connections/viewed")
    suspend fun setConnectionsViewed(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Body body: MatchConnectionsViewedRequest,
    ): Response<Void>

    /**
     * The GET, POST and DELETE calls below share one path and one response type, each acting on
     * the user's connection to a single exhibitor.
     */
    @GET("profiles/{userID}/orgas/{orgaId}/connection")
    suspend fun getOrgaConnectionRequest(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Path("orgaId") orgaId: String,
    ): Response<MatchConnectOrgaResponse>

    /**
     * The POST carries the request message in its body.
     */
    @POST("profiles/{userID}/orgas/{orgaId}/connection")
    suspend fun createOrgaConnectionRequest(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Path("orgaId") orgaId: String,
        @Body body: MatchConnectOrgaRequest,
    ): Response<MatchConnectOrgaResponse>

    /**
     * The DELETE also returns a MatchConnectOrgaResponse, so the caller can read the state that
     * remains.
     */
    @DELETE("profiles/{userID}/orgas/{orgaId}/connection")
    suspend fun deleteOrgaConnectionRequest(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
        @Path("orgaId") orgaId: String,
    ): Response<MatchConnectOrgaResponse>

    /**
     * Returns the content for the user's instant connect QR code.
     */
    @GET("profiles/{userID}/instantconnect")
    suspend fun getInstantConnectQrCode(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
    ): Response<MatchInstantConnectResponse>

    /**
     * The user's contacts as CSV, returned raw.
     */
    @GET("profiles/{userID}/contacts.csv")
    suspend fun contactsCsv(
        @Header("Authorization") appDeviceJWT: String,
        @Path("userID") userID: String,
    ): Response<ResponseBody>
}
