/*
 * Tests the two ways a widget gets configured. From the launcher, MainActivity starts with
 * ACTION_APPWIDGET_CONFIGURE and a widget id. Tapping a controller opens the Create Widget dialog,
 * and confirming stores the widget's values under that id, returns RESULT_OK with the id and
 * finishes. From the list, a long press on a controller asks the launcher to pin a widget. Its
 * callback PendingIntent stores the values only once a widget id has been filled in. loggedIn runs
 * before every test, and startList waits until a controller name appears on screen.
 */
package lt.elvavia.smartgate.appswidget

import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.TestHost.context
import lt.elvavia.smartgate.appswidget.TestHost.settle
import lt.elvavia.smartgate.appswidget.TestHost.visibleTexts
import lt.elvavia.smartgate.appswidget.Widgets.idle
import lt.elvavia.smartgate.appswidget.Widgets.prefs
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.pinning.ElvaviaWidgetPinnedReceiver
import lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Setting a widget up: configured from the launcher, or pinned from the app's device list. */
@RunWith(RobolectricTestRunner::class)
class WidgetSetupTest : WithServer() {
    /**
     * Runs before every test, so each start finds a stored login.
     */
    @Before
    fun loggedIn() = StorageHelper.saveLogin(PHONE_A, PASSWORD_A) // logged in earlier, auto-login on

    /** Starts MainActivity and waits for the logged-in device list with its controller names. */
    private fun startList(intent: Intent): MainActivity {
        val activity = TestHost.launchMain(intent).get()
        // check fails with the visible texts as its message, so a run that never reaches the list
        // shows what it reached instead.
        check(settle { "Garage" in visibleTexts(activity.window.decorView) }) { visibleTexts(activity.window.decorView) }
        return activity
    }

    /** The bound list row of device 1001 (Home: C1 Gate, C2 Garage). */
    private fun homeRow(activity: MainActivity) =
        activity.requireViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) as DeviceHolder

    /**
     * The intent a launcher sends to configure widget id; setClass targets MainActivity
     * explicitly.
     */
    private fun configure(id: Int) = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .setClass(context, MainActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)

    /** The "Create Widget" dialog: checks it and its given name, then types a name and presses a button. */
    private fun answerDialog(givenName: String, typed: String, button: Int) {
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Create Widget", shadowOf(dialog).title)
        // The dialog's view is the name field itself, prefilled with the chosen controller's name.
        val input = shadowOf(dialog).view as EditText
        assertEquals(givenName, input.text.toString())
        input.setText(typed)
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun configureFromLauncherSavesDrawsAndReturnsTheWidget() {
        val id = Widgets.place()
        val activity = startList(configure(id))
        // In configure mode the list shows a selection prompt, and the options menu has no
        // settings entry.
        assertTrue("Select Controller to add it to Home Screen" in visibleTexts(activity.window.decorView))
        val menu = shadowOf(activity).optionsMenu
        assertNotNull(menu)
        assertNull(menu.findItem(R.id.settingsFragment))

        // Controller 2 of device 1001 is Garage, so the dialog offers that name, and the typed
        // name replaces it.
        homeRow(activity).itemView.requireViewById<View>(R.id.controller2View).performClick()
        answerDialog("Garage", "Back gate", DialogInterface.BUTTON_POSITIVE)

        assertEquals("Back gate", prefs.getWidgetName(id))
        // Id, key and user id come from device 1001, and the phone from the stored login.
        // Controller 2 matches the tapped view, and online 1 is the device's state in the list.
        assertEquals(listOf("1001", "key1001", PHONE_A, "501"),
            listOf(prefs.getDeviceId(id), prefs.getDeviceKey(id), prefs.getWidgetPhone(id), prefs.getUserId(id)))
        assertEquals(2, prefs.getController(id))
        assertEquals(1, prefs.getOnline(id))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(activity.isFinishing)
        // Within three seconds the placed widget is redrawn with the typed name.
        assertTrue(settle(3_000) { Widgets.name(id) == "Back gate" })
    }

    @Test
    fun cancelledConfigurationReturnsCanceledAndStoresNothing() {
        val id = Widgets.place()
        val activity = startList(configure(id))
        homeRow(activity).itemView.requireViewById<View>(R.id.controller1View).performClick()
        // The negative button finishes with RESULT_CANCELED, and no widget name is stored for the
        // id.
        answerDialog("Gate", "Gate", DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(prefs.getWidgetName(id))
    }

    @Test
    fun pinningFromTheListAsksTheLauncher() {
        // The launcher shadow is told it supports pin requests; the next test leaves this off to
        // reach the refusal path.
        Widgets.launcher.setRequestPinAppWidgetSupported(true)
        val activity = startList(Intent(Intent.ACTION_MAIN).setClass(context, MainActivity::class.java))
        val home = homeRow(activity)
        home.onControllerLongPress(1) // the long press itself is wired on Android 8-11 only
        answerDialog("Gate", "Front gate", DialogInterface.BUTTON_POSITIVE)
        // The launcher was asked to pin and placed a widget of the app's provider (what its
        // callback then stores is pinnedCallbackStoresValuesOnlyWithAWidgetId).
        assertEquals(1, Widgets.ids().size)
        // The refusal toast must not have appeared at any point on this path.
        assertFalse(ShadowToast.showedToast(context.getString(R.string.widget_pin_system_not_allowed)))
    }

    @Test
    fun pinningWhereTheLauncherCannotSaysSo() {
        // Without pin support the dialog still opens, but confirming only shows the not-allowed
        // toast and no widget is placed.
        val activity = startList(Intent(Intent.ACTION_MAIN).setClass(context, MainActivity::class.java))
        homeRow(activity).onControllerLongPress(1)
        answerDialog("Gate", "Gate", DialogInterface.BUTTON_POSITIVE)
        assertEquals(context.getString(R.string.widget_pin_system_not_allowed), ShadowToast.getTextOfLatestToast())
        assertTrue(Widgets.ids().isEmpty())
    }

    @Test
    fun pinnedCallbackStoresValuesOnlyWithAWidgetId() {
        val id = Widgets.place()
        // The app's own callback for the latest pin request, sent as the launcher sends it:
        // without a widget id, then with the id it placed filled in.
        ElvaviaWidgetPinnedReceiver.getPendingIntent(context, "Gate", "1002", 1, "key1002", PHONE_A, "501", 1)
        // Two requests are built one after the other, and only the later one is sent. Its values,
        // Garage on controller 2 with online 0, are what must end up stored.
        val callback = ElvaviaWidgetPinnedReceiver.getPendingIntent(
            context, "Garage", "1001", 2, "key1001", PHONE_A, "501", 0)
        // Sent unchanged, the intent carries no widget id, so the preferences file must stay
        // empty.
        callback.send()
        idle()
        assertTrue(context.getSharedPreferences("elvavia_widget_preferences", 0).all.isEmpty())

        // send with a fill-in intent adds EXTRA_APPWIDGET_ID, as a launcher does after placing the
        // widget; only now are the values stored under that id.
        callback.send(context, 0, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        idle()
        assertEquals(listOf("Garage", "1001", "key1001", PHONE_A, "501"), listOf(prefs.getWidgetName(id),
            prefs.getDeviceId(id), prefs.getDeviceKey(id), prefs.getWidgetPhone(id), prefs.getUserId(id)))
        assertEquals(listOf(2, 0), listOf(prefs.getController(id), prefs.getOnline(id)))
        idle() // the widgets update it asks for
        assertEquals("Garage", Widgets.name(id))
    }
}
