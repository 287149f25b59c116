/*
 * Keeps the app's settings in one private SharedPreferences file behind a single eager instance.
 * initPreferences binds the file, each edit method writes one key and applies it, and each get
 * method reads with the caller's default. Any other call before initPreferences throws, because
 * preferences is lateinit.
 */
package apps.mojisticker.magiccube.utility

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in one SharedPreferences file. initPreferences must run once (MainActivity
 * does) before any get or edit call.
 */
class PreferenceUtils private constructor() {

    private lateinit var preferences: SharedPreferences

    companion object {
        private const val PREFERENCES_NAME = "app_preferences"
        private val instance = PreferenceUtils()

        fun getInstance(): PreferenceUtils = instance
    }

    fun initPreferences(context: Context) {
        // The application context is used so the long-lived singleton does not hold on to the
        // calling activity.
        preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun editStringValue(key: String, value: String) {
        // apply writes to disk in the background, but reads on this instance see the new value at
        // once.
        preferences.edit().putString(key, value).apply()
    }

    fun editIntegerValue(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun editBooleanValue(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getStringValue(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    fun getIntegerValue(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)
}
