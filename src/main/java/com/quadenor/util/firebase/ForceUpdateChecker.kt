/*
 * Reads update thresholds from Firebase Remote Config and tells a listener whether the installed
 * app must or may update. A caller goes through with(context), optionally sets a listener on the
 * Builder, then calls check(), which builds a ForceUpdateChecker and starts the fetch. check()
 * installs fetch settings and in-code defaults, fetches and activates, and compares the app's
 * versionCode against the minimum and maximum inside the completion callback, which runs after
 * check() has returned. A failed fetch is only logged.
 */
package com.quadenor.util.firebase

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class ForceUpdateChecker(
    private val context: Context,
    private val onUpdateNeededListener: OnUpdateNeededListener?
) {

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateUrl: String?, isForceUpdate: Boolean)
    }

    fun check() {
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0)
                .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Defaults stand in for any key the server does not define; with them alone the app sees
        // min 1 and max 7, so versions 1 to 6 get an optional update and 7 or higher gets none.
        val defaults: HashMap<String, Any?> = HashMap()
        defaults[KEY_UPDATE_REQUIRED] = false
        defaults[KEY_MAX_VERSION] = 7
        defaults[KEY_MIN_VERSION] = 1
        defaults[KEY_UPDATE_URL] = ""
        remoteConfig.setDefaultsAsync(defaults)
        // The values are checked after every successful fetch, also when they match the ones
        // already active (fetchAndActivate then reports false).
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Remote values are read as strings, so both version values must hold plain
                    // integers for toInt to succeed.
                    val max_version = remoteConfig.getString(KEY_MAX_VERSION).toInt()
                    val min_version = remoteConfig.getString(KEY_MIN_VERSION).toInt()
                    val is_force = remoteConfig.getString(KEY_UPDATE_REQUIRED).toBoolean()
                    val url = remoteConfig.getString(KEY_UPDATE_URL)
                    val currentVersion =
                        getAppVersion(context)
                    Log.e(TAG, "check:MAX $max_version")
                    Log.e(TAG, "check:MIN $min_version")
                    Log.e(TAG, "check:FORCE $is_force")
                    Log.e(TAG, "check:APP $currentVersion")
                    Log.e(TAG, "check:URL $url")
                    // Below the minimum is always a forced update; from the minimum up to but not
                    // including the maximum, the flag decides between forced and optional; at or
                    // above the maximum no callback is made. Example with min 3, max 7 and the
                    // flag false: version 2 gives (url, true), 5 gives (url, false) and 7 gives
                    // nothing. With no listener the values are still read and logged, but nothing
                    // is reported.
                    if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
                        if (onUpdateNeededListener != null) {
                            if (currentVersion < min_version) {
                                onUpdateNeededListener.onUpdateNeeded(url, true)
                            } else {
                                if (min_version <= currentVersion && max_version > currentVersion) {
                                    onUpdateNeededListener.onUpdateNeeded(url, true)
                                }
                            }
                        }
                    } else {
                        if (onUpdateNeededListener != null) {
                            if (currentVersion < min_version) {
                                onUpdateNeededListener.onUpdateNeeded(url, true)
                            } else {
                                if (min_version <= currentVersion && max_version > currentVersion) {
                                    onUpdateNeededListener.onUpdateNeeded(url, false)
                                }
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "check: ${task.exception}")
                }
            }
    }

    class Builder(private val context: Context) {
        private var onUpdateNeededListener: OnUpdateNeededListener? = null

        /**
         * Returns the same Builder so the call can be chained before build() or check().
         */
        fun onUpdateNeeded(onUpdateNeededListener: OnUpdateNeededListener?): Builder {
            this.onUpdateNeededListener = onUpdateNeededListener
            return this
        }

        fun build(): ForceUpdateChecker {
            return ForceUpdateChecker(
                context,
                onUpdateNeededListener
            )
        }

        /**
         * Starts the check at once; the returned checker's result arrives only through the
         * listener, never as a return value.
         */
        fun check(): ForceUpdateChecker {
            val forceUpdateChecker: ForceUpdateChecker =
                build()
            forceUpdateChecker.check()
            return forceUpdateChecker
        }
    }

    /**
     * If the package lookup fails this returns 0, which lies below any minimum of 1 or more and so
     * leads to a forced update.
     */
    private fun getAppVersion(context: Context): Int {
        var result = 0
        try {
            result = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, e.message.toString())
        }
        return result
    }

    companion object {
        private val TAG: String = ForceUpdateChecker::class.java.simpleName
        /**
         * These are the Remote Config parameter names that check() reads.
         */
        const val KEY_MAX_VERSION: String = "android_max_version"
        const val KEY_MIN_VERSION: String = "android_min_version"
        const val KEY_UPDATE_REQUIRED: String = "force_update_required"
        const val KEY_UPDATE_URL: String = "playstore_link"

        fun with(context: Context): Builder {
            return Builder(context)
        }
    }
}
