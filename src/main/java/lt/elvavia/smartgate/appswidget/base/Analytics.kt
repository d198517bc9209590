/*
 * Sends Firebase Analytics events with fixed names for login, gate opening and widget addition,
 * plus one widget refresh event that carries a count.
 */
package lt.elvavia.smartgate.appswidget.base

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class Analytics {
    fun logLogin() {
        Firebase.analytics.logEvent("login") {}
    }

    fun logOpenGate() {
        Firebase.analytics.logEvent("open_gate") {}
    }

    fun logAddWidget() {
        Firebase.analytics.logEvent("add_widget") {}
    }

    /**
     * The event is logged as widget_refreshed, and size goes into its quantity parameter.
     */
    fun logHasWidget(size: Long) {
        Firebase.analytics.logEvent("widget_refreshed") {
            param("quantity", size)
        }
    }
}
