/*
 * Reads and writes single values in the app's default SharedPreferences, using the SP_ constants
 * as keys. Every write uses apply, so later reads see it at once while the disk write happens in
 * the background.
 */
package com.torvatix.signaturecreatorlite.utils

import android.content.Context
import android.preference.PreferenceManager

object PreferenceHelper {

    // Preference Utils
    val SP_INTRO_MANUAL_SIGNATURE = "SP_INTRO_MANUAL_SIGNATURE"
    val SP_INTRO_APP = "SP_INTRO_APP"
    val SP_RATING = "SP_RATING"
    val SP_EMAIL_US = "SP_EMAIL_US"
    val SP_SHARE = "SP_SHARE"
    val SP_PEN_TEXT_COLOR = "SP_PEN_TEXT_COLOR"
    val SP_BG_COLOR_1 = "SP_BG_COLOR_1"
    val SP_BG_COLOR_2 = "SP_BG_COLOR_2"
    val SP_BACKGROUND_COLOR_TYPE = "SP_BACKGROUND_COLOR_TYPE"
    val SP_PRIVACY_POLICY = "SP_PRIVACY_POLICY"

    /**
     * Reading a key that was stored under another type throws ClassCastException, so each key must
     * keep one type across its get and set calls.
     */
    fun getSPInt(context: Context, key: String, defaultValue: Int): Int {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getInt(key, defaultValue)
    }

    fun setSPInt(context: Context, key: String, value: Int) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt(key, value).apply()
    }

    fun getSPString(context: Context, key: String, defaultValue: String): String {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getString(key, defaultValue)
    }

    fun setSPString(context: Context, key: String, value: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(key, value).apply()
    }

    fun setSPBoolean(context: Context, key: String, value: Boolean) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putBoolean(key, value).apply()
    }

    fun getSPBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * Removes every key in the default preferences file, not only the SP_ keys listed here.
     */
    fun clear(context: Context) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.clear().apply()
    }
}
