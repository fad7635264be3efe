package preferences

import de.elmenex.messeapp.core.tools.CoreUtils

/**
 * The device's login values (the app device token, the remembered password, the QR code content)
 * in the app's preferences. A missing key reads as null; putting null removes the key.
 */
object PreferenceStore {

    fun getString(key: String): String? = CoreUtils.getPreferences().getString(key, null)

    fun putString(key: String, value: String?) {
        CoreUtils.getPreferences().edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        CoreUtils.getPreferences().edit().remove(key).apply()
    }
}
