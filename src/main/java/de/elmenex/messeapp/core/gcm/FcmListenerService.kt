/*
 * Handles Firebase Cloud Messaging events, both new tokens and incoming data messages. A new token
 * triggers refreshToken, which fetches the token inside a MainThreadTask, then stores it in
 * preferences under fcmToken and registers it with the backend on the main looper. Incoming
 * messages are filtered, their actionType is mapped to a LinkType and possibly passed to favorites
 * or chat handling, and a notification is shown on a channel chosen by type. An event bus
 * registration is opened in onCreate and closed in onDestroy.
 */
package de.elmenex.messeapp.core.gcm

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.contacts.MainThreadTask
import app.service.EventBusRegistration
import app2.App
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.LinkType
import java.io.IOException

@Suppress("unused")
class FcmListenerService : FirebaseMessagingService() {

	private lateinit var serviceInitializer: EventBusRegistration

	private fun refreshToken() {
		MainThreadTask {
			try {
				val token = FirebaseInstanceId.getInstance().getToken(SENDER_ID, "FCM")
				Log.d("FcmListenerService", "fcm token received")
				// The preference write and backend registration are posted to the main looper, so
				// registerPushToken runs only after the token has been stored.
				Handler(Looper.getMainLooper()).post {
					CoreUtils.getPreferences().edit().putString("fcmToken", token).apply()
					BackendHelper.registerPushToken()
				}
			} catch (e: IOException) {
				// On failure nothing is stored or registered, and the error is only logged.
				Log.e("FcmListenerService", "failed to request fcm token", e)
			}
		}
	}

	override fun onCreate() {
		super.onCreate()
		serviceInitializer = EventBusRegistration.register2(this)
	}

	override fun onDestroy() {
		super.onDestroy()
		serviceInitializer.close()
	}

	override fun onNewToken(token: String) {
		refreshToken()
	}

	override fun onMessageReceived(message: RemoteMessage) {
		val currentApp = App.component
		val data = message.data

		// A message is dropped only when the sender differs from SENDER_ID and the app state is
		// not ready, so either condition alone lets it through.
		if (SENDER_ID != message.from && !App.appState.isReady) {
			Log.d("FcmListenerService", "message discarded: $data")
			return
		}

		Log.d("FcmListenerService", "message received: ${data["message"]}")

		val linkType = ActionHandler.parseActionType(data["actionType"])

		var display = true

		// While the app is blocked, no type-specific handling runs and display stays true, so a
		// notification is still shown.
		if (!App.appState.isBlocked) {
			when (linkType) {
				LinkType.SHOW_MATCH_CONNECTION_REQUEST, LinkType.SHOW_MATCH_CONNECTION_CONNECTED -> {
					App.component.getFavorites().scheduleSync()
				}

				LinkType.PROCESS_CHAT_MESSAGE -> {
					// For chat types, the handler's return value decides whether a notification
					// appears, and false suppresses it.
					display = App.component.adServer.handleIncomingChatMessage(data["actionParam"])
				}

				LinkType.GET_CHAT_MESSAGE -> {
					display = App.component.adServer.shouldHandleGetAction(data["actionParam"])
				}

				else -> {}
			}
		}

		if (display) {
			// Both chat types go to the match message channel, and every other type goes to the
			// default channel.
			val channel = when(linkType) {
				LinkType.PROCESS_CHAT_MESSAGE, LinkType.GET_CHAT_MESSAGE -> CHANNEL_MATCHMESSAGE
				else -> CHANNEL_DEFAULT
			}

			currentApp.getNotificationHelper().showNotification(data, channel)
		}
	}

	companion object {
		private const val SENDER_ID = "YOUR_FCM_SENDER_ID"
		private const val CHANNEL_MATCHMESSAGE = "MatchNotificationChannel"
		private const val CHANNEL_DEFAULT = "DefaultAppNotificationChannel"
	}
}
