package lt.elvavia.smartgate.appswidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.pinning.WidgetPreferences
import lt.elvavia.smartgate.appswidget.ui.login.LoginViewModel
import org.robolectric.Shadows.shadowOf

/** The launcher's part for widget tests, played by Robolectric's AppWidgetManager shadow. */
object Widgets {
    /**
     * These are getters rather than stored values, so each use reads the manager and preferences
     * for whatever TestHost.context is at that moment.
     */
    val manager: AppWidgetManager get() = AppWidgetManager.getInstance(TestHost.context)
    val launcher get() = shadowOf(manager)
    val prefs get() = WidgetPreferences(TestHost.context)

    /** Places a widget of the app's provider, as a launcher does before configuring it (its update runs now). */
    fun place(): Int = launcher.createWidget(ElvaviaAppsWidgetProvider::class.java, R.layout.widget_layout).also { idle() }

    fun ids(): List<Int> =
        manager.getAppWidgetIds(ComponentName(TestHost.context, ElvaviaAppsWidgetProvider::class.java)).toList()

    /** Stores a widget's values for user A's device 1001 (online at the server) or 1002 (offline). */
    fun store(id: Int, name: String, device: String, controller: Int = 1, online: Int = 1, key: String = "key$device") =
        prefs.setWidgetValues(id, name, device, controller, key, PHONE_A, "501", online)

    /**
     * The widget is placed, and its first update runs, before the values are stored, so that
     * update sees none of them.
     */
    fun placeStored(name: String, device: String, controller: Int = 1, online: Int = 1, key: String = "key$device"): Int =
        place().also { store(it, name, device, controller, online, key) }

    fun view(id: Int): View = launcher.getViewFor(id)
    fun name(id: Int): String = view(id).requireViewById<TextView>(R.id.device_name).text.toString()
    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false.
     */
    fun shown(id: Int, viewId: Int): Boolean = view(id).requireViewById<View>(viewId).visibility == View.VISIBLE

    /** Runs what is due on the main looper now (e.g. delivers sent broadcasts), without letting time pass. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Sends a broadcast to the provider as the system does and lets it be delivered. */
    fun broadcast(action: String, widgetId: Int? = null) {
        val intent = Intent(action).setClass(TestHost.context, ElvaviaAppsWidgetProvider::class.java)
        widgetId?.let { intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it) }
        TestHost.context.sendBroadcast(intent)
        idle()
    }

    /** Taps the widget's button, as the launcher does with its PendingIntent. */
    fun tap(id: Int) {
        view(id).requireViewById<View>(R.id.bt_sendcommand).performClick()
        idle()
    }

    /** Logs in through the app's own login screen model (auto-login on), with the Hilt repository. */
    fun logIn(phone: String, password: String) {
        val provider = ElvaviaAppsWidgetProvider().apply { onReceive(TestHost.context, Intent()) } // Hilt injects here
        val login = LoginViewModel(provider.gatesRepository)
        login.phone = phone
        login.password = password
        login.acceptGDPR = true
        login.autoLogin = true
        var result: String? = null
        // The first callback gets the failure text and the second marks success, so result stays
        // null until one of them runs.
        login.login({ result = it }, { result = "ok" })
        // Fails if settle returns false or the login failed. The message shows null when neither
        // callback ran.
        check(TestHost.settle { result != null } && result == "ok") { "login: $result" }
    }
}
