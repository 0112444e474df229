// A small replacement of the Places SDK's AutocompleteActivityMode for this app's host here,
// Robolectric: the Places SDK is not served.
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { OVERLAY, FULLSCREEN }
