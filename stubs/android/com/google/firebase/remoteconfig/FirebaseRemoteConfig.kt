// A small replacement of Firebase Remote Config for this app's host here, Robolectric: firebase-config
// is not served. Its backend is the backend replacement's GET <scheme://host:port>/remote-config (a
// JSON object of key -> value), the server taken from the app's string resource base_url. Fetched
// values are activated over the defaults.
package com.google.firebase.remoteconfig

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {

    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private val defaults = HashMap<String, String>()
    private var active: Map<String, String> = emptyMap()
    private var fetched: Map<String, String>? = null
    private var fetchedAt = 0L

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult<Void>(null)
    }

    /** Values are kept as their text, as the console keeps them. */
    fun setDefaultsAsync(defaults: Map<String, Any?>): Task<Void> {
        this.defaults.clear()
        for ((key, value) in defaults) {
            if (value != null) this.defaults[key] = value.toString()
        }
        return Tasks.forResult<Void>(null)
    }

    /**
     * Fetches on a background thread (reusing the last fetch while it is younger than the minimum
     * fetch interval) and activates on the main thread. The result is true when the activated values
     * differ from the ones active before. On a fetch failure the task fails and nothing changes.
     * A result that arrives after its application is gone is dropped.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        val cached = fetched?.takeIf { System.currentTimeMillis() - fetchedAt < settings.minimumFetchIntervalInSeconds * 1000 }
        val context = currentApplication()
        executor.execute {
            val outcome: Any = cached ?: try {
                fetch(context ?: throw IllegalStateException("No application to read base_url from"))
            } catch (e: Exception) {
                e
            }
            Handler(Looper.getMainLooper()).post {
                // A fetch that outlives its application (under Robolectric, a test that has ended)
                // is dropped, as it is with the app's process.
                if (currentApplication() !== context) return@post
                if (outcome is Exception) {
                    source.setException(outcome)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val values = outcome as Map<String, String>
                    if (values !== cached) {
                        fetched = values
                        fetchedAt = System.currentTimeMillis()
                    }
                    val updated = values != active
                    active = values
                    source.setResult(updated)
                }
            }
        }
        return source.task
    }

    /** The active value, else the default, else "". */
    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    /** The active value, else the default, when it reads as a boolean; false otherwise. */
    fun getBoolean(key: String): Boolean {
        for (value in listOf(active[key], defaults[key])) {
            if (value == null) continue
            if (value.lowercase() in TRUE_VALUES) return true
            if (value.lowercase() in FALSE_VALUES) return false
        }
        return false
    }

    private fun fetch(context: Context): Map<String, String> {
        val id = context.resources.getIdentifier("base_url", "string", context.packageName)
        if (id == 0) throw IllegalStateException("No string resource base_url")
        val base = URL(context.getString(id))
        val connection = URL(base.protocol, base.host, base.port, "/remote-config").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 60_000
            connection.readTimeout = 60_000
            if (connection.responseCode !in 200..299) {
                throw IOException("Remote config fetch failed: HTTP " + connection.responseCode)
            }
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            val values = HashMap<String, String>()
            for (key in json.keys()) {
                if (!json.isNull(key)) values[key] = json.get(key).toString()
            }
            return values
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val FALSE_VALUES = setOf("0", "false", "f", "no", "n", "off", "")
        private val executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "remote-config-fetch").apply { isDaemon = true }
        }

        private var application: Any? = null
        private var instance: FirebaseRemoteConfig? = null

        /** One instance per application object, so each Robolectric test starts from nothing fetched. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val current = currentApplication()
            if (instance == null || application !== current) {
                instance = FirebaseRemoteConfig()
                application = current
            }
            return instance!!
        }

        private fun currentApplication(): Context? = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        } catch (e: Exception) {
            null
        }
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        private var minimumFetchIntervalInSeconds = 12 * 60 * 60L

        fun setMinimumFetchIntervalInSeconds(duration: Long): Builder {
            require(duration >= 0) { "Minimum interval between fetches has to be a non-negative number." }
            minimumFetchIntervalInSeconds = duration
            return this
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
