/*
 * Records the Application instance at construction so code without a Context can fetch the
 * application context.
 */
package com.quadenor

import android.app.Application
import android.content.Context

class App : Application() {
    override fun onCreate() {
        super.onCreate()
    }

    companion object {
        fun applicationContext(): Context = instance!!.applicationContext
        private var instance: App? = null
    }

    init {
        instance = this
    }
}
