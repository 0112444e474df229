// A plain stand-in of Firebase Auth (email/password sign-in) for this app's host here, Robolectric:
// firebase-auth is not served. It contacts nothing: a non-empty email and password sign in.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseAuth private constructor() {

    /** Completes on the main thread: successful for a non-empty email and password, failed otherwise. */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val source = TaskCompletionSource<AuthResult>()
        if (email.isEmpty() || password.isEmpty()) {
            source.setException(IllegalArgumentException("Given String is empty or null"))
        } else {
            source.setResult(AuthResult())
        }
        return source.task
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** The result of a successful sign-in. */
class AuthResult internal constructor()
