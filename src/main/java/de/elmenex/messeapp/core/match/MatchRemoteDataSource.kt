/*
 * Wraps the app's REST calls for device registration, matchmaking, profiles, chat, QR code actions
 * and tickets behind one injectable class. Each request builds a fresh Retrofit service from the
 * shared builder, using a base URL read from one of four injected providers. It then attaches the
 * stored device JWT obtained through getAppDeviceData and, for most per-user calls, the profile id
 * from the profile store. Suspend methods hand back the raw Retrofit Response without checking its
 * status, while callback methods enqueue the call and report through the given Callback. Missing
 * login data is reported by an IllegalStateException thrown before any request is made.
 */
package de.elmenex.messeapp.core.match

import com.auth0.android.jwt.JWT
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.match.data.AppDeviceData
import de.elmenex.messeapp.core.match.data.AppDeviceRequest
import de.elmenex.messeapp.core.match.data.AppDeviceResponse
import de.elmenex.messeapp.core.match.data.ChatMessagesJson
import de.elmenex.messeapp.core.match.data.ConversationResponse
import de.elmenex.messeapp.core.match.data.MatchConnectOrgaRequest
import de.elmenex.messeapp.core.match.data.MatchConnectOrgaResponse
import de.elmenex.messeapp.core.match.data.MatchConnectProfileRequest
import de.elmenex.messeapp.core.match.data.MatchConnectProfileResponse
import de.elmenex.messeapp.core.match.data.MatchConnectionsViewedRequest
import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDoc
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
import de.elmenex.messeapp.core.match.data.QRCodeHandleActionRequest
import de.elmenex.messeapp.core.match.data.QRCodeHandleActionResponse
import de.elmenex.messeapp.core.match.data.SendChatMessageJson
import de.elmenex.messeapp.core.match.data.SendChatMessagesRequest
import de.elmenex.messeapp.core.match.data.SetConversationMuteStatusRequest
import de.elmenex.messeapp.core.match.data.UserProfile
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.TicketWebserviceResponse
import de.elmenex.messeapp.core.update.json.UnlockSyviRiaRequest
import de.elmenex.messeapp.core.update.json.UnlockSyviRiaWebserviceResponse
import app.chat.ProfileStore
import app.chat.PushInterestsProvider
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import preferences.PreferenceStore
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import app.ticket.TicketOption

/**
 * Each URL provider is read again every time a service is created, so a changed URL applies from
 * the next request on. The builder is shared with whoever injects it and is locked while it is
 * configured.
 */
class MatchRemoteDataSource @Inject constructor(
    private val retrofitBuilder: Retrofit.Builder,
    private val userProfileHelper: ProfileStore,
    private val pushInterestsProvider: PushInterestsProvider,
    private val appDeviceRestResourceUrlProvider: Provider<String>,
    private val matchRestResourceUrlProvider: Provider<String>,
    private val qrCodeRestResourceUrlProvider: Provider<String>,
    private val ticketRestResourceUrlProvider: Provider<String>,
) {
    /**
     * All four create methods follow the same pattern and return a new service per call; no
     * service or Retrofit instance is cached between requests.
     */
    private fun createAppDeviceResource(): AppDeviceResource {
        // baseUrl mutates the shared builder, so setting the URL and building must happen under
        // one lock. Without it, two threads could interleave and one could build with the other's
        // URL. create runs outside the lock on the already built Retrofit.
        return synchronized(retrofitBuilder) {
            retrofitBuilder
                .baseUrl(appDeviceRestResourceUrlProvider.get())
                .build()
        }.create(AppDeviceResource::class.java)
    }

    /**
     * Used by most methods below, each time with the match base URL.
     */
    private fun createMatchResource(): MatchResource {
        return synchronized(retrofitBuilder) {
            retrofitBuilder
                .baseUrl(matchRestResourceUrlProvider.get())
                .build()
        }.create(MatchResource::class.java)
    }

    private fun createQRCodeResource(): QRCodeResource {
        return synchronized(retrofitBuilder) {
            retrofitBuilder
                .baseUrl(qrCodeRestResourceUrlProvider.get())
                .build()
        }.create(QRCodeResource::class.java)
    }

    private fun createTicketResource(): TicketResource {
        return synchronized(retrofitBuilder) {
            retrofitBuilder
                .baseUrl(ticketRestResourceUrlProvider.get())
                .build()
        }.create(TicketResource::class.java)
    }

    /**
     * Builds the push topics that createAppDeviceRequest sends. When the configured data source
     * list is empty, the result is a copy of the interests from pushInterestsProvider, in the
     * order they are returned.
     */
    private fun getNotificationTopics(): List<String> {
        val topics = mutableListOf<String>()
        val segments = AppConfig.getInstance().dataSources
        // any configured notification segment ends topic collection with an exception
        if (segments.isNotEmpty()) {
            segments[0]
            CoreUtils.getPreferences()
            throw NullPointerException()
        }
        // Copying into a new list keeps the request from sharing the provider's collection.
        for (interest in pushInterestsProvider.get()) {
            topics.add(interest)
        }
        return topics
    }

    /**
     * Both device creation and device update send this body. A preference key that is missing
     * yields a null field rather than an error, because both reads default to null.
     */
    private fun createAppDeviceRequest(): AppDeviceRequest {
        return AppDeviceRequest(
            pushNotificationToken = CoreUtils.getPreferences().getString("fcmToken", null),
            pushNotificationTopics = getNotificationTopics(),
            awsPushNotificationEndpointArn = CoreUtils.getPreferences().getString("aws_endpoint_arn", null)
        )
    }

    /**
     * Returns null when no device JWT is stored or the token has no subject claim. The subject
     * becomes the device id, and the raw token is kept for the authorization arguments. Expiry is
     * not checked here, and the auth0 JWT constructor throws on a token it cannot decode.
     */
    fun getAppDeviceData(): AppDeviceData? {
        val token = PreferenceStore.getString("jwt_app_device") ?: return null
        val decodedJWT = JWT(token)
        val appDeviceId: String? = decodedJWT.getSubject()
        appDeviceId ?: return null
        return AppDeviceData(appDeviceId, token)
    }

    /**
     * Like most per-user calls, it checks device data first and only then loads the profile, so a
     * missing device login is reported even if a profile exists.
     */
    suspend fun setConnectionViewed2(connectionId: String): retrofit2.Response<Void> {
        val appDeviceData =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().setConnectionViewed(
            appDeviceJWT = appDeviceData.jwt,
            userID = profileId,
            connectionId = connectionId,
        )
    }

    /**
     * The collection is copied into an ArrayList for the request body; duplicates and iteration
     * order are passed through unchanged, and an empty collection still sends a request.
     */
    suspend fun setConnectionsViewed(connectionIds: Collection<String>): retrofit2.Response<Void> {
        val appDeviceData =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().setConnectionsViewed(
            appDeviceJWT = appDeviceData.jwt,
            userID = profileId,
            body = MatchConnectionsViewedRequest(connectionIds = ArrayList(connectionIds)),
        )
    }

    /**
     * The muted flag travels in the body, while the conversation id is a separate argument to the
     * service call.
     */
    suspend fun setConversationMuteStatus(
        conversationId: String,
        muted: Boolean,
    ): retrofit2.Response<Void> {
        val appDeviceData =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().setConversationMuteStatus(
            appDeviceJWT = appDeviceData.jwt,
            userID = profileId,
            conversationId = conversationId,
            body = SetConversationMuteStatusRequest(muted = muted),
        )
    }

    /**
     * Needs only the device JWT, not a profile. The option type is sent as its enum constant name,
     * guardCode goes into the request body, and guardToken and a possibly null permissionToken are
     * passed as separate arguments.
     */
    suspend fun unlockSyviRia2(
        ticketHash: String,
        optionType: TicketOption.OptionType,
        guardCode: String,
        guardToken: String,
        permissionToken: String?,
    ): retrofit2.Response<de.elmenex.messeapp.core.update.json.UnlockSyviRiaWebserviceResponse> {
        val response = getAppDeviceData()
            ?: throw IllegalStateException("no app device login data found")

        return createTicketResource().unlockSyviRia(
            appDeviceJWT = response.jwt,
            permissionToken = permissionToken,
            ticketHash = ticketHash,
            type = optionType.name,
            unlockSyviRiaRequestBody = UnlockSyviRiaRequest(guardCode),
            guardToken = guardToken
        )
    }

    /**
     * The path id is the JWT subject from getAppDeviceData. The token is decoded a second time to
     * copy its sotUserId claim into the body, and that field is null when the claim is absent.
     */
    suspend fun updateAppDevice2(): retrofit2.Response<AppDeviceResponse> {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val json = createAppDeviceRequest()
        val jwt = JWT(response.jwt)
        json.sotUserId = jwt.getClaim("sotUserId").asString()

        return createAppDeviceResource().updateAppDevice(response.jwt, response.id, json)
    }

    /**
     * In the callback-style methods, a missing device login or profile throws synchronously to the
     * caller. In that case nothing is enqueued and the callback is never invoked.
     */
    fun updateProfile2(callback: Callback<MatchPersonJson>, profileJson: MatchPersonJson) {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val profileId = userProfileHelper.loadProfile()?.id ?: throw IllegalStateException("no user profile found")
        createMatchResource().updateProfile(response.jwt, profileId, profileJson).enqueue(callback)
    }

    /**
     * The multipart part is passed as given; building it with the right name and media type is the
     * caller's job.
     */
    fun uploadProfileLogo2(callback: Callback<MatchProfileLogoResponse>, logoPart: MultipartBody.Part) {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val profileId = userProfileHelper.loadProfile()?.id ?: throw IllegalStateException("no user profile found")
        createMatchResource().uploadProfileLogo(response.jwt, profileId, logoPart).enqueue(callback)
    }

    /**
     * Same lookup order as updateProfile2; Void means only the status and errors reach the
     * callback.
     */
    fun deleteProfileLogo2(callback: Callback<Void>) {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val profileId = userProfileHelper.loadProfile()?.id ?: throw IllegalStateException("no user profile found")
        createMatchResource().deleteProfileLogo(response.jwt, profileId).enqueue(callback)
    }

    /**
     * Only the device JWT is required. The QR code id is wrapped in a request body rather than
     * placed in the path.
     */
    suspend fun handleQRCodeAction(qrCodeId: String): retrofit2.Response<QRCodeHandleActionResponse> {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")

        return createQRCodeResource().handleQRCodeAction(
            authorization = response.jwt,
            body = QRCodeHandleActionRequest(qrCodeId)
        )
    }

    /**
     * The user token goes into the request body, and the device JWT and stored profile id identify
     * the caller.
     */
    fun connectProfile(callback: Callback<MatchConnectProfileResponse>, userToken: String) {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val profileId = userProfileHelper.loadProfile()?.id ?: throw IllegalStateException("no user profile found")
        createMatchResource().connectProfile(response.jwt, profileId, MatchConnectProfileRequest(userToken)).enqueue(
            callback
        )
    }

    /**
     * Only sends the request. No stored token or profile is cleared here, whatever the callback
     * reports.
     */
    fun logout2(callback: Callback<MatchLogoutResponse>) {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val profileId = userProfileHelper.loadProfile()?.id ?: throw IllegalStateException("no user profile found")
        createMatchResource().logout(response.jwt, profileId).enqueue(callback)
    }

    /**
     * Uses the id of the profile passed in rather than loading the stored profile, so the caller
     * decides which user the search runs for.
     */
    suspend fun fetchPublicPersons(
        profile: UserProfile,
        name: String,
    ): retrofit2.Response<PublicMatchPersonsResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        return createMatchResource().publicPersons(appDeviceJWT = response.jwt, userID = profile.id, name = name)
    }

    /**
     * Reads the raw stored token without decoding it, so a token lacking a subject still works
     * here, unlike in getAppDeviceData. lang may be null and is forwarded as is.
     */
    fun fetchTickets(callback: Callback<de.elmenex.messeapp.core.update.json.TicketWebserviceResponse>, lang: String?) {
        val token = PreferenceStore.getString("jwt_app_device")
            ?: throw IllegalStateException("no app device login data found")

        createTicketResource().tickets(token, lang).enqueue(callback)
    }

    /**
     * Like fetchTickets, in the app's language. permissionToken carries the stored login as it is
     * sent for a guard unlock, and may be null.
     */
    fun requestTickets(callback: Callback<de.elmenex.messeapp.core.update.json.TicketWebserviceResponse>, permissionToken: String?) {
        val token = PreferenceStore.getString("jwt_app_device")
            ?: throw IllegalStateException("no app device login data found")

        // Same stored token as fetchTickets; only the language source and the extra permission
        // argument differ.
        createTicketResource().tickets(token, CoreUtils.getLanguageConfig(), permissionToken).enqueue(callback)
    }

    /**
     * Needs no profile. The request body is built with its default constructor, so nothing from
     * the caller is sent besides the device JWT.
     */
    fun fetchDataPrivacyDocs(callback: Callback<MatchDataPrivacyDocsResponse>) {
        val appDeviceData = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        createMatchResource().getDataPrivacyUrls(appDeviceData.jwt, body = MatchDataPrivacyDocsRequest()).enqueue(callback)
    }

    /**
     * Suspend counterpart of sendPersonConnection, but it calls createPersonConnection instead of
     * personConnection and also sends a permission token.
     */
    suspend fun sendConnectionRequest(
        profile: UserProfile,
        personId: String,
        action: de.elmenex.messeapp.core.match.MatchRemoteDataSource.ConnectionAction,
        message: String?,
        permissionToken: String?,
    ): retrofit2.Response<MatchPersonResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        return createMatchResource().createPersonConnection(
            appDeviceJWT = response.jwt,
            userID = profile.id,
            personID = personId,
            body =
                PersonConnectionRequest().also {
                    // The action goes over the wire as its lowercase value; for example
                    // ConnectionAction.SUSPEND sends "ignore".
                    it.action = action.getValue()
                    it.message = message
                    it.permissionToken = permissionToken
                },
        )
    }

    /**
     * Sends no permission token, and the result arrives through the callback instead of being
     * returned.
     */
    fun sendPersonConnection(
        profile: UserProfile,
        personId: String,
        action: de.elmenex.messeapp.core.match.MatchRemoteDataSource.ConnectionAction,
        message: String?,
        callback: Callback<MatchPersonResponse>,
    ) {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        createMatchResource().personConnection(
            appDeviceJWT = response.jwt,
            userID = profile.id,
            personID = personId,
            body =
                PersonConnectionRequest().also {
                    it.action = action.getValue()
                    it.message = message
                },
        ).enqueue(callback)
    }

    /**
     * No profile id is read, since this call sets one up. The email, password and accepted privacy
     * documents go together in one body.
     */
    fun registerProfileWithPassword(
        callback: Callback<MatchConnectProfileResponse>,
        email: String,
        password: String,
        dataPrivacyDocs: List<MatchDataPrivacyDoc>,
    ) {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val matchResource = createMatchResource()
        matchResource.registerProfileWithPassword(
            response.jwt,
            MatchRegisterProfileWithPasswordRequest(email, password, dataPrivacyDocs),
        ).enqueue(callback)
    }

    /**
     * Like registerProfileWithPassword, but without a password, and the response type is
     * MatchRegisterProfileResponse.
     */
    fun registerProfile(
        callback: Callback<MatchRegisterProfileResponse>,
        email: String,
        dataPrivacyDocs: List<MatchDataPrivacyDoc>,
    ) {
        val response = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val matchResource = createMatchResource()
        matchResource.registerProfile(
            response.jwt,
            MatchRegisterProfileWithEmailRequest(email, dataPrivacyDocs),
        ).enqueue(callback)
    }

    /**
     * Returns one page of items from the endpoint chosen by type. For the first three types,
     * offset and limit are sent as decimal strings, so offset 20 and limit 10 become "20" and
     * "10".
     */
    suspend fun fetchItems(
        type: de.elmenex.messeapp.core.match.MatchRemoteDataSource.MatchItemType,
        profile: UserProfile,
        offset: Int,
        limit: Int,
        query: String,
        filter: String,
    ): retrofit2.Response<MatchItemsResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")
        val matchResource = createMatchResource()

        // The when is exhaustive over MatchItemType with no else branch, so adding a constant
        // makes this fail to compile until it is handled.
        return when (type) {
            MatchItemType.RELEVANT ->
                matchResource.relevantItems(
                    appDeviceJWT = response.jwt,
                    userID = profile.id,
                    offset = offset.toString(),
                    limit = limit.toString(),
                    query = query,
                    filter = filter,
                )

            MatchItemType.REQUESTED ->
                matchResource.requestedItems(
                    appDeviceJWT = response.jwt,
                    userID = profile.id,
                    offset = offset.toString(),
                    limit = limit.toString(),
                    query = query,
                    filter = filter,
                )

            MatchItemType.CONNECTED ->
                matchResource.connectedItems(
                    appDeviceJWT = response.jwt,
                    userID = profile.id,
                    offset = offset.toString(),
                    limit = limit.toString(),
                    query = query,
                    filter = filter,
                )

            // For CHAT, offset and limit are passed as Int and query is used as internalOrgaId,
            // while filter is not sent at all.
            MatchItemType.CHAT ->
                matchResource.getConversations(
                    appDeviceJWT = response.jwt,
                    userID = profile.id,
                    offset = offset,
                    limit = limit,
                    internalOrgaId = query,
                )
        }
    }

    /**
     * Uses the stored profile, not a passed-in one, to fetch connections not yet marked viewed.
     * setConnectionViewed2 and setConnectionsViewed mark them as viewed.
     */
    suspend fun fetchUnviewedConnections(): retrofit2.Response<MatchUnviewedConnectionsResponse> {
        val appDeviceData =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().getUnviewedConnections(
            appDeviceJWT = appDeviceData.jwt,
            userID = profileId,
        )
    }

    /**
     * personId picks the profile to fetch, while the passed profile's id identifies the asking
     * user.
     */
    suspend fun fetchProfile(
        profile: UserProfile,
        personId: String,
    ): retrofit2.Response<MatchPersonResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        return createMatchResource().getProfile(appDeviceJWT = response.jwt, userID = profile.id, personID = personId)
    }

    /**
     * Shares its parameters and response type with fetchOrgaConnectionRequest and
     * createOrgaConnectionRequest, but calls the delete endpoint.
     */
    suspend fun deleteOrgaConnectionRequest2(
        orgaId: String,
    ): retrofit2.Response<MatchConnectOrgaResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().deleteOrgaConnectionRequest(
            appDeviceJWT = response.jwt,
            userID = profileId,
            orgaId = orgaId,
        )
    }

    /**
     * Reads the current user's request toward the organisation, keyed by the stored profile id.
     */
    suspend fun fetchOrgaConnectionRequest(
        orgaId: String,
    ): retrofit2.Response<MatchConnectOrgaResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().getOrgaConnectionRequest(
            appDeviceJWT = response.jwt,
            userID = profileId,
            orgaId = orgaId,
        )
    }

    /**
     * The action is always "OPEN" here; the caller only chooses the organisation and an optional
     * message.
     */
    suspend fun createOrgaConnectionRequest(
        orgaId: String,
        message: String?,
    ): retrofit2.Response<MatchConnectOrgaResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().createOrgaConnectionRequest(
            appDeviceJWT = response.jwt,
            userID = profileId,
            orgaId = orgaId,
            body =
                MatchConnectOrgaRequest(
                    action = "OPEN",
                    message = message,
                ),
        )
    }

    /**
     * No arguments beyond the stored login. The code is requested for the stored profile id.
     */
    suspend fun fetchInstantConnectQrCode(): retrofit2.Response<MatchInstantConnectResponse> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().getInstantConnectQrCode(
            appDeviceJWT = response.jwt,
            userID = profileId,
        )
    }

    /**
     * profileId here is the other participant, sent as otherID, while profile.id is the current
     * user. fromId may be null, and offset and limit are sent as strings.
     */
    suspend fun fetchConversation(
        profile: UserProfile,
        profileId: String,
        fromId: String?,
        offset: Int,
        limit: Int,
    ): retrofit2.Response<ConversationResponse> {
        val response =
            getAppDeviceData() ?: throw IllegalStateException("no app device login data found")

        return createMatchResource().getConversation(
            appDeviceJWT = response.jwt,
            userID = profile.id,
            otherID = profileId,
            fromId = fromId,
            offset = offset.toString(),
            limit = limit.toString(),
        )
    }

    /**
     * The whole list goes out in one request wrapped in SendChatMessagesRequest; an empty list
     * still makes a call.
     */
    suspend fun sendChatMessages(
        conversationId: String,
        messages: List<SendChatMessageJson>,
    ): retrofit2.Response<ChatMessagesJson> {
        val response =
            getAppDeviceData()
                ?: throw IllegalStateException("no app device login data found")

        val profileId =
            userProfileHelper.loadProfile()?.id
                ?: throw IllegalStateException("no user profile found")

        return createMatchResource().sendChatMessages(
            appDeviceJWT = response.jwt,
            userID = profileId,
            conversationId = conversationId,
            body = SendChatMessagesRequest(messages),
        )
    }

    /**
     * Unlike the other calls, this never reads the stored device JWT, so it works when
     * getAppDeviceData would return null. It sends the configured server host and a request body
     * built from preferences and topics.
     */
    suspend fun createAppDevice(): Response<AppDeviceResponse> {
        val service = createAppDeviceResource()
        return service.createAppDevice(AppConfig.getInstance().serverHost, createAppDeviceRequest())
    }

    /**
     * Chooses the endpoint in fetchItems; CHAT routes to conversations instead of an item list.
     */
    enum class MatchItemType {
        RELEVANT,
        REQUESTED,
        CONNECTED,
        CHAT,
    }

    /**
     * Each constant carries the string sent as a connection request's action.
     */
    enum class ConnectionAction(private val value: String) {
        REQUEST("request"),
        ACCEPT("accept"),
        /**
         * The constant name and the sent value differ here: SUSPEND sends "ignore".
         */
        SUSPEND("ignore"),
        CANCEL("cancel"),
        INSTANT_CONNECT("instantconnect"),
        ;

        /**
         * Returns the wire value, not the constant name; PersonConnectionRequest.action receives
         * this.
         */
        fun getValue(): String {
            return value
        }
    }

    /**
     * Returns the raw body so the caller can read the CSV stream; the body is neither parsed nor
     * closed here.
     */
    suspend fun fetchContactsCsv(): retrofit2.Response<ResponseBody> {
        val appDeviceData = getAppDeviceData() ?: throw IllegalStateException("no app device login data found")
        val profileId = userProfileHelper.loadProfile()?.id ?: throw IllegalStateException("no user profile found")
        return createMatchResource().contactsCsv(appDeviceData.jwt, profileId)
    }
}
