package com.prilano.greenradio.util

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

class PrefManager private constructor() {

    companion object {
        private const val APP_SETTINGS = "appSettings"
        private const val PREF_FONT_SIZE = "prefFontSize"
        private const val PREF_CONFIG_RESPONSE = "prefConfigResponse"
        private lateinit var sharedPreferences: SharedPreferences
        /**
         * One shared instance; all members read the static sharedPreferences, so getInstance must
         * run before any getter.
         */
        private val prefManager = PrefManager()
        fun getInstance(context: Context): PrefManager {
            // The lock covers only the first setup; the Context passed first decides the prefs
            // file, and later contexts are ignored.
            synchronized(PrefManager::class.java) {
                if (!(this::sharedPreferences.isInitialized)) {
                    sharedPreferences =
                        context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE)
                }
            }
            return prefManager
        }
    }

    /**
     * Read preference stored value of app selected font size (defaults large)
     * @return selected app font size value
     */
    val prefFontSize: Int
        get() = sharedPreferences.getInt(
            PREF_FONT_SIZE,
            FontSizeUtility.FontSIZE.LARGE.fontSize
        )

    /**
     * Save user selected app font size
     * @param selectedFontValue text font size selected by user
     */
    fun setFontSize(selectedFontValue: Int) {
        // apply() writes asynchronously, but reads right after see the new value in memory.
        sharedPreferences.edit().putInt(PREF_FONT_SIZE, selectedFontValue).apply()
    }

    /**
     * Get the config response JSON object from shared preferences
     * @return JSONObject config response
     */
    fun getConfigResponse(): JSONObject {
        // A missing value yields an empty object; stored text that is not valid JSON still throws
        // JSONException.
        val response = sharedPreferences.getString(PREF_CONFIG_RESPONSE, null) ?: "{}"
        return JSONObject(response)
    }

    /**
     * Save the config response json object to shared preferences
     * @param jsonObject config response JSONObject
     */
    fun saveConfigResponse(jsonObject: JSONObject) {
        sharedPreferences.edit().putString(PREF_CONFIG_RESPONSE, jsonObject.toString()).apply()
    }

}
