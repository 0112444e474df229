package com.quadenor.api

/**
 * Wrapper class to wrap the return value of
 * network calls to handle different states
 */
abstract class NetworkCall<out T> {

    /**
     * Loading and Error use Nothing, so they fit any NetworkCall<T>.
     */
    object Loading : NetworkCall<Nothing>()

    data class Success<out T>(val response: T) : NetworkCall<T>()

    data class Error(
        val code: Int, val exception: String,
        val error: String = ""
    ) : NetworkCall<Nothing>()
}
