package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.AppConfig
import preferences.PreferenceStore

/**
 * Registers the local profile with the backend, passing along the data privacy docs of the
 * current profile. Without a password the profile is registered via registerProfile,
 * otherwise via registerProfileWithPassword.
 * @param password password for the registration or null
 * @param userId ID passed to the registration
 * @param callback receives the result of the registration
 */
internal class SyncProfileAction(
    private val password: String?,
    private val userId: String,
    private val callback: ((ConnectResult) -> Unit)?
): ((() -> Unit)?) -> Unit {

    override fun invoke(onSynced: (() -> Unit)?) {
        try {
            val dataPrivacyPolicyDocs = BackendHelper.profileRepository.loadProfile()?.dataPrivacyDocs?.toMutableList() ?: emptyList()
            if (password == null) {
                BackendHelper.matchService.registerProfile(
                    BackendHelper.registerProfileCallbackFor(userId, callback),
                    userId,
                    dataPrivacyPolicyDocs
                )
            } else {
                BackendHelper.matchService.registerProfileWithPassword(
                    BackendHelper.connectProfileCallbackFor(LoginResultHandler(password, callback)),
                    userId,
                    password,
                    dataPrivacyPolicyDocs
                )
            }
        } catch (e: IllegalStateException) {
            BackendHelper.runOnMainThreadFor(InternalErrorFallback(callback))
        }
    }

    private class LoginResultHandler(
        private val password: String,
        private val callback: ((ConnectResult) -> Unit)?
    ): (ConnectResult) -> Unit {

        /**
         * Handles the login result. On successful login, the entered password is also stored
         * in user preferences if and only if the login mode is set to save the password.
         * @param result result of login or registration process
         */
        override fun invoke(result: ConnectResult) {
            if (result == ConnectResult.OK
                && AppConfig.getInstance().loginMode ==
                AppConfig.LoginMode.USERNAME_AND_REMEMBER_PASSWORD) {
                PreferenceStore.putString("login_password", password)
            }
            callback?.invoke(result)
        }

    }

    private class InternalErrorFallback(
        private val callback: ((ConnectResult) -> Unit)?
    ): () -> Unit {
        override fun invoke() {
            callback?.invoke(ConnectResult.INTERNAL_ERROR)
        }
    }
}
