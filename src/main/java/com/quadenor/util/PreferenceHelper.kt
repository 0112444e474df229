/*
 * Wraps the app's default SharedPreferences with typed getters and setters keyed by string. Each
 * call looks up the default preferences for the held Context again. Writes use apply(), which
 * makes the value visible to later reads at once but saves it to disk in the background. The put
 * methods and clearPreferences return the same helper, so calls chain, e.g. with(ctx).putString(k,
 * v).putBoolean(k2, true). The companion holds the key names and the with factory.
 */
package com.quadenor.util

import android.content.Context
import android.preference.PreferenceManager

import com.quadenor.App

/**
 * With no argument it uses App.applicationContext(), so it can be built where no Context is at
 * hand.
 */
class PreferenceHelper(private val mContext: Context = App.applicationContext()) {

    fun putInt(key: String?, value: Int): PreferenceHelper {
        val prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
        return this
    }

    fun putBoolean(key: String?, value: Boolean): PreferenceHelper {
        val prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.apply()
        return this
    }

    /**
     * Passing null as value removes the key, as SharedPreferences.Editor documents.
     */
    fun putString(key: String?, value: String?): PreferenceHelper {
        val prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
        return this
    }

    fun putFloat(key: String?, value: Float): PreferenceHelper {
        val prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        val editor = prefs.edit()
        editor.putFloat(key, value)
        editor.apply()
        return this
    }

    fun putLong(key: String?, value: Long): PreferenceHelper {
        val prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        val editor = prefs.edit()
        editor.putLong(key, value)
        editor.apply()
        return this
    }

    fun getLong(key: String?, defValue: Long): Long {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getLong(key, defValue)
    }


    fun getFloat(key: String?, defValue: Float): Float {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getFloat(key, defValue)
    }


    /**
     * The elvis covers the nullable platform return, so callers always get a non-null String.
     */
    fun getString(key: String?, defValue: String): String {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getString(key, defValue) ?: defValue
    }
    /**
     * With no default, an absent key reads as the string "0".
     */
    fun getString(key: String?): String {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getString(key, "0") ?:"0"
    }

    fun getInt(key: String?, defValue: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getInt(key, defValue)
    }

    /**
     * Reads false when the key is absent, unless the caller passes another default.
     */
    fun getBoolean(key: String?, defValue: Boolean = false): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getBoolean(key, defValue)
    }

    /**
     * True for a key stored with any value type.
     */
    fun hasKey(key: String?): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).contains(key)
    }

    /**
     * Removes every key in the default preferences, including the language code LocaleHelper keeps
     * there.
     */
    fun clearPreferences(): PreferenceHelper {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().clear().apply()
        return this
    }

    companion object {
        const val PERMISSIONS_REQUEST_STORAGE: Int = 0
        /**
         * The string values below are what is written to storage, so editing one leaves data saved
         * under the old value unreachable.
         */
        const val LANGUAGE: String = "LANGUAGE"
        const val NOTIFKEY = "key"
        const val USERTYPE: String = "USERTYPE"
        const val USER_ID: String = "USER_ID"
        const val USER_TOKEN: String = "USER_TOKEN"
        const val USER_STATUS_ISVERIFIED: String = "USER_STATUS_ISVERIFIED"
        const val USER_FIRST_NAME: String = "USER_FIRST_NAME"
        const val USER_Last_NAME: String = "USER_Last_NAME"
        const val USER_EMAIL_ID: String = "USER_EMAIL_ID"
        const val USER_IMAGE: String = "USER_IMAGE"
        const val IS_LOGEDIN = "IS_LOGEDIN"
        const val DEVICE_TOKEN: String = "device_token"
        const val USER_COUNTRYCODE: String = "USER_COUNTRYCODE"
        const val USER_COUNTRYNAME_CODE: String = "USER_COUNTRYNAME_CODE"
        const val USER_MOBILENUMER: String = "USER_MOBILENUMER"
        const val USER_TYPE: String = "USER_TYPE"

        /**
         * Builds a new helper on each call; it holds only the context, so nothing is cached
         * between calls.
         */
        fun with(context: Context): PreferenceHelper {
            return PreferenceHelper(context)
        }
    }
}
