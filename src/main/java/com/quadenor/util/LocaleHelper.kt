/*
 * Stores the chosen language code in the default shared preferences and applies it to a Context's
 * resource configuration. onAttach reads the stored code, falling back to the device's default
 * language or a given default, then passes it to setLocale. setLocale stores the code again and
 * then updates the configuration, using a LocaleList on API 24 and up or the single locale field
 * on older releases. Callers should use the returned Context for localized resources. Every path
 * also changes the process-wide default Locale.
 */
package com.quadenor.util

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.util.Log

import java.util.Locale

object LocaleHelper {
    /**
     * Key for the language code in the default preferences; persist and getPersistedData share it,
     * so changing it loses the stored choice.
     */
    private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"

    fun onAttach(context: Context): Context {
        val lang = getPersistedData(context, Locale.getDefault().language)
        return setLocale(context, lang)
    }

    /**
     * Same as the one-argument form, but the caller picks the fallback used before any language
     * was stored, e.g. "en" gives English on first launch.
     */
    fun onAttach(context: Context, defaultLanguage: String): Context {
        val lang = getPersistedData(context, defaultLanguage)
        return setLocale(context, lang)
    }

    fun getLanguage(context: Context): String {
        return getPersistedData(context, Locale.getDefault().language)
    }

    /**
     * Stores before applying, so later onAttach and getLanguage calls read this same code.
     */
    fun setLocale(context: Context, language: String?): Context {
        persist(context, language)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.e("Localehelper", "Nougat")
            updateResources(context, language)
        } else updateResourcesLegacy(context, language)
    }

    private fun getPersistedData(context: Context, defaultLanguage: String): String {
        return PreferenceHelper.with(context).getString(SELECTED_LANGUAGE, defaultLanguage)

    }

    private fun persist(context: Context, language: String?) {
        PreferenceHelper.with(context).putString(SELECTED_LANGUAGE, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun updateResources(context: Context, language: String?): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val configuration = context.resources.configuration
        // A one-entry list replaces any locale list the configuration held, so resource lookup
        // falls back to this locale only.
        configuration.setLocales(LocaleList(locale))
        configuration.setLayoutDirection(locale)

        // Updates the original context's Resources in place as well, so resources already taken
        // from it follow the change, while the returned context carries the new configuration.
        context.resources.updateConfiguration(configuration, null)
        return context.createConfigurationContext(configuration)
    }

    private fun updateResourcesLegacy(context: Context, language: String?): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val resources = context.resources

        val configuration = resources.configuration
        configuration.locale = locale

        // setLayoutDirection exists only from API 17, hence the guard; on older releases only the
        // locale field changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale)
        }

        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }

    /**
     * Goes through onAttach, so it also rewrites the stored code and the default Locale as side
     * effects.
     */
    fun getResources(context: Context): Resources {
        return onAttach(context).resources
    }

}
