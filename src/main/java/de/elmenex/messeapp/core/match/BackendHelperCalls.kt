package de.elmenex.messeapp.core.match

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.chat.ConversationResult
import app.chat.MatchConnectionResult
import app.chat.MatchErrorDialog
import app.chat.MatchListResult
import app.chat.ProfileStore
import app.error.ErrorCodeException
import app.exhibitor.Exhibitor
import app.match.event.MatchConnectionRequestInitiatedEvent
import app.persistence.Person
import app.persistence.PersonRepository
import app2.App
import com.auth0.android.jwt.JWT
import core.AppModule
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.AccountActivationActivity
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDoc
import de.elmenex.messeapp.core.match.data.MatchPersonJson
import de.elmenex.messeapp.core.match.data.UnlockSyviRiaResponse
import de.elmenex.messeapp.core.match.data.UserProfile
import de.elmenex.messeapp.core.tools.CoreUtils
import java.io.File
import java.util.Collections
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import logging.createLoggingScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import person.PersonListItem
import preferences.PreferenceStore

/**
 * The app's access to the match backend: the app device and its token, the user's match profile,
 * connections, chat, QR codes and ticket guards. Calls that need a valid app device first make
 * sure one exists; a refused device token (HTTP 403) makes a new device and runs the call again.
 * BackendHelper extends this class, which holds its calls beside the callbacks in BackendHelper.kt.
 */
abstract class BackendHelperCalls : CoroutineScope by createLoggingScope("BackendHelper") {

    /** Ids of persons with a connection request on its way. */
    val pendingPersonIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Connection ids whose "viewed" report failed; they are sent again on the next start. */
    val pendingViewedPreferenceKey = "pendingViewedConnections"

    /** Dispatcher for the backend's network calls. */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    val matchService: MatchRemoteDataSource
        get() = App.component.matchService

    val profileRepository: ProfileStore
        get() = App.component.messenger

    private var cachedCounts: Pair<Long, Long>? = null

    /**
     * Makes sure an app device exists, sends the pending "viewed" reports and fetches the unviewed
     * counts.
     */
    fun initialize() {
        launch(dispatcher) {
            if (syncAppDevice() == AppDeviceResult.OK && isLoggedIn()) {
                executePendingViewedCoroutine()
                cachedCounts = BackendHelper.unviewedConnectionsTask()
            }
        }
    }

    fun runOnMainThreadFor(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    /**
     * Runs action once an app device exists. action gets a retry that makes a new device and runs
     * action again, for a request the backend refuses; onFailed runs when no device can be had.
     */
    private fun withAppDevice(action: ((() -> Unit)?) -> Unit, onFailed: () -> Unit) {
        ensureAppDeviceAsync(ResultHandler(action, RecreateAppDevice(action, onFailed), onFailed))
    }

    fun ensureAppDeviceAsync(callback: ((AppDeviceResult) -> Unit)?) {
        launch { manageAppDeviceCoroutine(this, callback) }
    }

    suspend fun syncAppDevice(): AppDeviceResult =
        suspendCoroutine { ensureAppDeviceAsync(ResultCallback(it)) }

    suspend fun ensureAppDeviceOrFail() {
        val result = syncAppDevice()
        if (result != AppDeviceResult.OK) throw IllegalStateException("no app device: $result")
    }

    fun recreateAppDevice() {
        PreferenceStore.remove("jwt_app_device")
        ensureAppDeviceAsync(null)
    }

    /**
     * Creates the app device when no device token is stored, else updates the stored one.
     */
    suspend fun updateOrCreateAppDevice() =
        if (matchService.getAppDeviceData() == null) matchService.createAppDevice() else matchService.updateAppDevice2()

    /**
     * The device token names the signed-in user in its sotUserId claim.
     */
    fun storeLoginFromToken(token: String) {
        PreferenceStore.putString("sotUserId", JWT(token).getClaim("sotUserId").asString())
    }

    fun isLoggedIn(): Boolean = PreferenceStore.getString("sotUserId") != null

    fun hasMatchAccess(): Boolean = profileRepository.isMatchActivated()

    fun getLoginState(): AccountActivationActivity.ActivationState {
        val email = profileRepository.loadProfile()?.email
        return if (!isLoggedIn() && email != null
            && AppConfig.getInstance().loginMode == AppConfig.LoginMode.EMAIL_WITH_VERIFICATION) {
            AccountActivationActivity.ActivationState.ENTER_TOKEN
        } else {
            AccountActivationActivity.ActivationState.INIT
        }
    }

    fun getCachedCounts(): Pair<Long, Long>? = cachedCounts

    fun registerPushToken() {
        withAppDevice(UpdateAppDeviceLauncher(null), FailureCallback(null))
    }

    fun trackMatchActivation(activated: Boolean) {
        if (activated) {
            AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.LOGIN, "matchProfile_activate", "")
        } else {
            AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.LOGOUT, "matchProfile_deactivate", "")
        }
    }

    /**
     * Shows the dialog for a failed login or registration; callback gets the result afterwards.
     */
    fun dispatchAppState(result: ConnectResult, callback: ((ConnectResult) -> Unit)? = null) {
        MatchErrorDialog().showMatchState(result, callback)
    }

    /**
     * Registers the profile by email (the backend then mails a token), or logs in with a password.
     */
    fun connectByEmail(email: String, password: String?, callback: ((ConnectResult) -> Unit)?) {
        withAppDevice(SyncProfileAction(password, email, callback), RunWithErrorFallback(callback))
    }

    fun loginWithToken(token: String, callback: ((ConnectResult) -> Unit)?) {
        withAppDevice(ConnectRequestAction(callback, token)::connectWithRetry, ConnectErrorHandler(callback)::invoke)
    }

    fun registerProfileCallbackFor(email: String, callback: ((ConnectResult) -> Unit)?) =
        RegisterProfileCallback(email, "could not register match profile", callback)

    internal fun connectProfileCallbackFor(callback: ((ConnectResult) -> Unit)?) =
        ConnectProfileCallback("could not connect match profile", callback)

    fun fetchPrivacyDocs(callback: ((MatchDataPrivacyDoc?) -> Unit)?) {
        withAppDevice(PrivacyDocsFetcher(callback), PrivacyDocsRetryAction(callback))
    }

    fun updateUserProfile(profile: UserProfile, callback: ((UserProfile?) -> Unit)?) {
        withAppDevice(BackendHelper.ProfileUpdateAction(profile, callback)) { runOnMainThreadFor(BackendHelper.NullProfileAction(callback)) }
    }

    /**
     * Copies the backend's view of the profile into the local one; the local data privacy docs
     * stay.
     */
    fun updateProfileFromJson(userProfile: UserProfile, json: MatchPersonJson?) {
        json ?: return
        userProfile.id = json.id ?: userProfile.id
        userProfile.email = json.email ?: userProfile.email
        userProfile.firstName = json.firstName
        userProfile.lastName = json.lastName
        userProfile.company = json.company
        userProfile.position = json.position
        userProfile.areaOfResponsibility = json.areaOfResponsibility
        userProfile.phone = json.phone
        userProfile.mobile = json.mobile
        userProfile.infotext = json.infotext
        userProfile.logoUrl = json.logoUrl
        userProfile.interests = json.interests?.toMutableSet()
        userProfile.matchActivated = json.matchActivated
    }

    /**
     * Uploads file as the profile logo, or deletes the logo when file is null.
     */
    fun setProfileLogo(file: File?, callback: ((Boolean) -> Unit)?) {
        withAppDevice(FileCheckCallback(file, callback), RetryFailureAction(callback))
    }

    fun uploadProfileLogo(file: File, retry: (() -> Unit)?, callback: ((Boolean) -> Unit)?) {
        val part = MultipartBody.Part.createFormData("logo", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
        matchService.uploadProfileLogo2(BackendHelper.ProfileLogoCallback(retry, "could not upload profile logo", callback), part)
    }

    fun deleteProfileLogo(retry: (() -> Unit)?, callback: ((Boolean) -> Unit)?) {
        matchService.deleteProfileLogo2(DeleteLogoCallback(retry, "could not delete profile logo", callback))
    }

    /**
     * With matching switched off the match profile is deleted, which logs the user out; callback
     * tells whether that happened.
     */
    fun validateSession(callback: ((Boolean) -> Unit)?) {
        if (profileRepository.loadProfile()?.matchActivated != false) {
            callback?.invoke(false)
            return
        }
        withAppDevice(DeleteProfileAction(callback), RetryFailureAction(callback))
    }

    /**
     * Forgets the signed-in user's match data once the profile is gone.
     */
    fun resetUserData() {
        PreferenceStore.remove("sotUserId")
        CoreUtils.getPreferences().edit().remove(pendingViewedPreferenceKey).apply()
        pendingPersonIds.clear()
        cachedCounts = null
    }

    /**
     * Fetches the match profiles of the fair's public persons for the signed-in user.
     */
    fun refreshUserProfile() {
        launch(dispatcher) {
            syncAppDevice()
            val profile = profileRepository.loadProfile() ?: return@launch
            if (isLoggedIn()) fetchPublicMatchPersonsContinuation(profile)
        }
    }

    /**
     * Stores the match profiles in the realm as persons: profiles and the extra profiles they link
     * to. Returns unmanaged copies of the stored profiles, in the order of profiles.
     */
    fun unmanagedProfilesOf(extraProfiles: List<MatchPersonJson>, profiles: List<MatchPersonJson>): List<Person> {
        val persons = (extraProfiles + profiles).filter { it.id != null }.map(::toPerson)
        return PersonRepository.builder().setDataSource(AppModule.MATCH).build().use { repository ->
            repository.persistPersons(persons)
            profiles.mapNotNull { json -> json.id?.let(repository::findByRealmId) }
                .map { repository.realm.copyFromRealm(it) }
        }
    }

    private fun toPerson(json: MatchPersonJson): Person {
        val person = Person()
        person.realmId = json.id
        person.title = json.title
        person.firstName = json.firstName
        person.lastName = json.lastName
        person.position = json.position
        person.organization = json.company
        person.phone = json.phone
        person.mobile = json.mobile
        person.email = json.email
        person.description = json.infotext
        person.areaOfResponsibility = json.areaOfResponsibility
        person.photoUrl = json.logoUrl
        person.connectionStatus = (json.connectionStatus ?: MatchConnectionStatus.UNRELATED).name
        person.buildFullName()
        person.buildDisplayName()
        return person
    }

    fun isPersonPending(personId: String): Boolean = personId in pendingPersonIds

    fun requestConnection(personId: String, message: String?) = connectPersonAsync(personId, MatchRemoteDataSource.ConnectionAction.REQUEST, message)

    fun acceptConnection(personId: String) = connectPersonAsync(personId, MatchRemoteDataSource.ConnectionAction.ACCEPT, null)

    fun suspendConnection(personId: String) = connectPersonAsync(personId, MatchRemoteDataSource.ConnectionAction.SUSPEND, null)

    fun cancelConnection(personId: String) = connectPersonAsync(personId, MatchRemoteDataSource.ConnectionAction.CANCEL, null)

    private fun connectPersonAsync(personId: String, action: MatchRemoteDataSource.ConnectionAction, message: String?) {
        val profile = profileRepository.loadProfile()
        if (profile == null) {
            Log.e(TAG, "no user profile found")
            runOnMainThreadFor(PostStatusEvent(action, personId))
            return
        }
        pendingPersonIds.add(personId)
        EventBus.getDefault().post(MatchConnectionRequestInitiatedEvent(action, personId))
        withAppDevice(PersonConnectionSender(profile, personId, action, message ?: "")::connectPerson) {
            pendingPersonIds.remove(personId)
            ShowStatusAction(action, personId).invoke()
        }
    }

    /**
     * Sends a connection action and stores the answer's profiles; null when it failed.
     */
    suspend fun connectPerson(personId: String, action: MatchRemoteDataSource.ConnectionAction,
                              message: String? = null, token: String? = null): MatchConnectionResult? {
        return try {
            val profile = profileRepository.loadProfile() ?: throw IllegalStateException("no user profile found")
            val response = matchService.sendConnectionRequest(profile, personId, action, message, token)
            val body = response.body()
            val person = body?.profile
            if (person == null) {
                Log.e(TAG, "HTTP ${response.code()}\n${response.errorBody()?.string()}")
                return null
            }
            val stored = unmanagedProfilesOf(body.extraItems.orEmpty(), listOf(person)).firstOrNull() ?: return null
            MatchConnectionResult(action, personId, stored.getConnectionStatus())
        } catch (e: Exception) {
            Log.e(TAG, "connect person failed", e)
            null
        }
    }

    suspend fun fetchPersonConnection(token: String): MatchConnectionResult? = instantConnectToPersonCoroutine(token)

    fun requestOrgaConnection(orgaId: String, message: String?) {
        launch(dispatcher) {
            orgaConnectionRequest(orgaId, message ?: "", kotlin.jvm.internal.Ref.ObjectRef(), kotlin.jvm.internal.Ref.ObjectRef(),
                "request orga connection failed", kotlin.jvm.internal.Ref.BooleanRef())
        }
    }

    /**
     * Deletes the user's connection request to an exhibitor.
     */
    suspend fun hasPendingConnection(orgaId: String): Boolean = coroutineScope { DeleteOrgaConnectionCoroutine(orgaId)(this) }

    /**
     * Stores the connection status to an exhibitor on the exhibitor.
     */
    fun updateConnectionStatus(orgaId: String, message: String?, status: MatchConnectionStatus) {
        App.component.events.use { realm ->
            realm.executeTransaction {
                it.where(Exhibitor::class.java).equalTo("realmId", orgaId).findAll()
                    .forEach { exhibitor -> exhibitor.connectionStatus = status.name }
            }
        }
    }

    /**
     * The backend's error code in an error body, or UNKNOWN. Reads the body.
     */
    fun parseErrorCode(errorBody: ResponseBody): BackendHelper.MatchErrorCode = try {
        BackendHelper.MatchErrorCode.of(JSONObject(errorBody.string()).optString("errorCode"))
    } catch (e: Exception) {
        BackendHelper.MatchErrorCode.UNKNOWN
    }

    suspend fun fetchMatchItemsPage(type: MatchRemoteDataSource.MatchItemType, offset: Int, limit: Int, query: String?): MatchListResult {
        val profile = profileRepository.loadProfile() ?: throw IllegalStateException("no user profile found")
        val response = matchService.fetchItems(type, profile, offset, limit, query ?: "", "")
        if (response.code() == 403) {
            recreateAppDevice()
            throw ErrorCodeException(403, "app device refused")
        }
        val body = response.body()
            ?: throw ErrorCodeException(response.code(), "HTTP ${response.code()}\n${response.errorBody()?.string()}")
        val persons = unmanagedProfilesOf(body.extraItems.orEmpty(), body.items)
        return MatchListResult(persons.map { PersonListItem(it, 0) }, body.unviewedCount, offset, body.hasNextPage)
    }

    suspend fun fetchConnectionPage(conversationId: String, lastMessageId: String?, page: Int, pageSize: Int,
                                    storeMessages: Boolean): ConversationResult =
        coroutineScope { getConversation(conversationId, lastMessageId, page, pageSize, storeMessages) }

    suspend fun applyMuteStatus(conversationId: String, mute: Boolean): Boolean = try {
        matchService.setConversationMuteStatus(conversationId, mute).isSuccessful
    } catch (e: Exception) {
        Log.e(TAG, "set conversation mute status failed", e)
        false
    }

    fun markPersonViewed(connectionId: String) {
        launch(dispatcher) { setConnectionViewedCoroutine(connectionId, null) }
    }

    /**
     * Fetches a person's match profile and stores it.
     */
    suspend fun storePushToken(personId: String) = coroutineScope { fetchUserProfile(personId) }

    suspend fun getAppDeviceId(): String? = coroutineScope { getInstantConnectQrCodeContent() }

    suspend fun exportContactsFile(): File? = coroutineScope { getContactsCsv() }

    fun contactsCsvCallbackFor(continuation: kotlin.coroutines.Continuation<File?>) = FileDownloadCallback(continuation)

    suspend fun fetchDeviceInfo(qrContent: String): Pair<String, String?>? = handleQrCodeActionCoroutine(qrContent)

    /** The continuation looks the guard up by its second argument and sends the first as the scanned code. */
    suspend fun unlockTicket(syviRiaId: String, qrContent: String): UnlockSyviRiaResponse =
        unlockSyviRiaContinuation(qrContent, syviRiaId)
}

private const val TAG = "BackendHelper"
