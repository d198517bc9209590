/*
 * Stores the instance in a companion field when it is constructed, so applicationContext() can be
 * called anywhere afterwards; called earlier, the !! throws.
 */
package lt.elvavia.smartgate.appswidget

import android.app.Application
import android.content.Context
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MainApplication : Hilt_MainApplication() {
    init { instance = this }
    companion object {
        private var instance: MainApplication? = null
        fun applicationContext() : Context = instance!!.applicationContext
    }
}
