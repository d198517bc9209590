/*
 * Turns a pin-completion broadcast into stored widget settings. getPendingIntent packs a widget's
 * name, device id, controller, key, phone, user id and online state into extras of a broadcast
 * aimed at this receiver. onReceive reads them back with the app widget id, stores them through
 * WidgetPreferences under that id, then asks ElvaviaAppsWidgetProvider to refresh its widgets.
 * Both sides must use the companion's extra keys.
 */
package lt.elvavia.smartgate.appswidget.pinning

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import lt.elvavia.smartgate.appswidget.ElvaviaAppsWidgetProvider

/**
 * Class for handling pinned widgets activation and receiving command to add new widget
 */
class ElvaviaWidgetPinnedReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("RESTServiceP", "Pinned onReceive")
        if(context == null || intent == null) return
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        // Without an app widget id there is no key to store under, so the broadcast is dropped; -1
        // marks an absent extra.
        if (appWidgetId == -1) return
        val title = intent.getStringExtra(WIDGET_NAME) ?: ""
        val deviceId = intent.getStringExtra(WIDGET_ID) ?: ""
        // Missing extras fall back to empty strings, controller 1 and online 0; this 0 differs
        // from the setWidgetValues default of 1, so a broadcast without WIDGET_ONLINE stores the
        // widget as off.
        val controller = intent.getIntExtra(WIDGET_CONTROLLER, 1)
        val key = intent.getStringExtra(WIDGET_KEY) ?: ""
        val phone = intent.getStringExtra(WIDGET_PHONE) ?: ""
        val userId = intent.getStringExtra(WIDGET_USERID) ?: ""
        val onLine = intent.getIntExtra(WIDGET_ONLINE, 0)
        Log.d("RESTServiceP"," PINNED onReceive $title")
        WidgetPreferences(context).setWidgetValues(
            appWidgetId,
            title,
            deviceId,
            controller,
            key,
            phone,
            userId,
            onLine
        )
        // setWidgetValues writes with commit, which is synchronous, so the new values are already
        // stored when this refresh starts.
        ElvaviaAppsWidgetProvider.updateWidgets(context)
    }

    companion object {
        /**
         * Despite its name, this key carries the server device id; the app widget id travels under
         * AppWidgetManager.EXTRA_APPWIDGET_ID.
         */
        const val WIDGET_ID = "WIDGET_DEVICEID"
        const val WIDGET_NAME = "WIDGET_NAME"
        const val WIDGET_KEY = "WIDGET_KEY"
        const val WIDGET_PHONE = "WIDGET_PHONE"
        const val WIDGET_USERID = "WIDGET_USERID"
        const val WIDGET_ONLINE = "WIDGET_ONLINE"
        /**
         * Fixed request code: extras are ignored when PendingIntents are matched, so every call
         * maps to the same PendingIntent and only the latest values are kept.
         */
        const val BROADCAST_ID = 3344234
        const val WIDGET_CONTROLLER = "WIDGET_CONTROLLER"

        /**
         * Flag choices by API level: S and up need FLAG_MUTABLE, so the launcher can add the widget
         * id, and every level uses FLAG_UPDATE_CURRENT so the stored extras are replaced by the
         * newest call.
         */
        @SuppressLint("UnspecifiedImmutableFlag")
        fun getPendingIntent(context: Context, widgetName: String, deviceId: String, controller: Int, key: String, phone: String, userId: String, online: Int): PendingIntent {
            val broadcastIntent = Intent(context,
                ElvaviaWidgetPinnedReceiver::class.java)
            val extras = Bundle()
            extras.putString(WIDGET_NAME, widgetName)
            extras.putString(WIDGET_ID, deviceId)
            extras.putInt(WIDGET_CONTROLLER, controller)
            extras.putString(WIDGET_KEY, key)
            extras.putString(WIDGET_PHONE, phone)
            extras.putString(WIDGET_USERID, userId)
            extras.putInt(WIDGET_ONLINE, online)

            broadcastIntent.putExtras(extras)

            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.getBroadcast(context,
                    BROADCAST_ID, broadcastIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                else -> PendingIntent.getBroadcast(context,
                    BROADCAST_ID, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }
    }
}
