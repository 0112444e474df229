// A small replacement of the Places SDK's entry point for this app's host here, Robolectric: the
// Places SDK is not served. It records the key; searches are answered by Android's Geocoder (see
// widget/AutocompleteActivity.kt).
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null
}
