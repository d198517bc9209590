/*
 * Tests the home-screen widget provider against widgets placed through Widgets, each with values
 * stored in the widget preferences. The helpers read a drawn widget's state from which views are
 * shown. Progress replaces the send button while a command is in flight, and exactly one of the
 * online and offline marks shows. The tests cover redraws from stored values on several
 * broadcasts, state fetched on update, commands sent through the server with their toasts and
 * saved state, and removal of a deleted widget's values. They also call the provider's
 * state-update helpers directly.
 */
package lt.elvavia.smartgate.appswidget

import android.app.Application
import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DELETED
import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED
import android.content.Context
import android.content.Intent
import lt.elvavia.smartgate.appswidget.ElvaviaAppsWidgetProvider.Companion.ACTION_WIDGET_REFRESHUI
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.TestHost.context
import lt.elvavia.smartgate.appswidget.TestHost.settle
import lt.elvavia.smartgate.appswidget.Widgets.idle
import lt.elvavia.smartgate.appswidget.Widgets.name
import lt.elvavia.smartgate.appswidget.Widgets.placeStored
import lt.elvavia.smartgate.appswidget.Widgets.prefs
import lt.elvavia.smartgate.appswidget.Widgets.shown
import lt.elvavia.smartgate.appswidget.Widgets.tap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home-screen widget: drawing, sending a command, refresh, removal, and the rules under them. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest : WithServer() {

    private fun text(id: Int) = context.getString(id)
    /**
     * Both halves are needed: a widget showing progress and button together counts as neither
     * state.
     */
    private fun progressShown(id: Int) = shown(id, R.id.bt_progress) && !shown(id, R.id.bt_sendcommand)
    private fun online(id: Int) = shown(id, R.id.online) && !shown(id, R.id.offline)
    private fun offline(id: Int) = shown(id, R.id.offline) && !shown(id, R.id.online)

    @Test
    fun redrawActionsDrawEachWidgetFromItsStoredValues() {
        val on = placeStored("Home", "1001", online = 1)
        val off = placeStored("Cottage", "1002", online = 0)
        // Each of the three actions must redraw. Fresh names stored before each broadcast keep a
        // redraw from an earlier action from passing the checks.
        for (action in listOf(ACTION_WIDGET_REFRESHUI, ACTION_APPWIDGET_ENABLED, Intent.ACTION_BOOT_COMPLETED)) {
            // New names, so each action's own redraw shows.
            Widgets.store(on, "Home $action", "1001", online = 1)
            Widgets.store(off, "Cottage $action", "1002", online = 0)
            Widgets.broadcast(action)
            assertEquals("Home $action", name(on))
            assertEquals("Cottage $action", name(off))
            assertTrue(action, online(on))
            assertTrue(action, offline(off))
        }
    }

    @Test
    fun mainActivityAsksForARedrawWhenItStarts() {
        val id = placeStored("Garage", "1001")
        // Starting MainActivity must send the refresh action explicitly to the provider's class;
        // idle then delivers it, and the widget shows its stored name.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(shadowOf(context as Application).broadcastIntents
            .any { it.action == ACTION_WIDGET_REFRESHUI && it.component?.className == ElvaviaAppsWidgetProvider::class.java.name })
        idle()
        assertEquals("Garage", name(id))
    }

    @Test
    fun updateFetchesEachWidgetsStateAndRedrawsIt() {
        Widgets.logIn(PHONE_A, PASSWORD_A)
        val home = placeStored("Home", "1001", online = 0) // online at the server
        val cottage = placeStored("Cottage", "1002", online = 1) // offline at the server
        // updateWidgets fetches each widget's device state. Both stored values were set opposite
        // to the server's, so both must flip and be redrawn.
        ElvaviaAppsWidgetProvider.updateWidgets(context)
        assertTrue(settle { prefs.getOnline(home) == 1 && prefs.getOnline(cottage) == 0 })
        assertTrue(online(home))
        assertTrue(offline(cottage))
    }

    @Test
    fun commandFromTheWidgetIsSentConfirmedAndItsStateSaved() {
        // garage and gate share device 1001 on different controllers, and cottage is device 1002.
        // All start at online 0, so a saved state of 1 stands out.
        val garage = placeStored("Garage", "1001", controller = 2, online = 0)
        val gate = placeStored("Gate", "1001", controller = 1, online = 0) // same device
        val cottage = placeStored("Cottage", "1002", online = 0)
        Widgets.broadcast(ACTION_WIDGET_REFRESHUI)

        // Logged out (no stored password): refused, nothing sent.
        tap(garage)
        assertEquals(text(R.string.widget_unauthorized), ShadowToast.getTextOfLatestToast())
        assertFalse(progressShown(garage))

        Widgets.logIn(PHONE_A, PASSWORD_A)
        tap(garage)
        // Progress shows right after the tap and stays until the server confirms.
        assertTrue(progressShown(garage))
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == text(R.string.widget_command_processed) })
        assertTrue(ShadowToast.showedToast(text(R.string.widget_command_sent)))
        // The server logged exactly one command, for device 1001 controller 2 from user A's phone.
        assertEquals(listOf("1 1001 C2 $PHONE_A"), server.commands())
        assertFalse(progressShown(garage))
        assertTrue(shown(garage, R.id.bt_sendcommand))
        // The confirmed state is saved for this widget and the other one of its device only.
        assertEquals(listOf(1, 1, 0), listOf(garage, gate, cottage).map { prefs.getOnline(it) })
        assertTrue(online(garage))
    }

    @Test
    fun widgetSetToAnotherDeviceSendsToThatDevice() {
        Widgets.logIn(PHONE_A, PASSWORD_A)
        val id = placeStored("Cottage", "1002")
        Widgets.broadcast(ACTION_WIDGET_REFRESHUI)
        // Storing device 1001 controller 2 under the same widget id, then redrawing, makes the tap
        // send to the new device rather than the one the widget was placed with.
        Widgets.store(id, "Garage", "1001", controller = 2)
        Widgets.broadcast(ACTION_WIDGET_REFRESHUI)
        tap(id)
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == text(R.string.widget_command_processed) })
        assertEquals(listOf("1 1001 C2 $PHONE_A"), server.commands())
    }

    @Test
    fun offlineDeviceShowsTheServersMessageThenNotSent() {
        Widgets.logIn(PHONE_A, PASSWORD_A)
        val cottage = placeStored("Cottage", "1002")
        Widgets.broadcast(ACTION_WIDGET_REFRESHUI)
        tap(cottage)
        assertTrue(settle { ShadowToast.showedToast("Device is offline") })
        // What the code really shows: the server's message (error 11), then the generic one from the null answer.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == text(R.string.widget_command_not_sent) })
        // Progress is hidden again, and the server logged no command.
        assertFalse(progressShown(cottage))
        assertTrue(server.commands().isEmpty())
    }

    @Test
    fun failedSendHidesThisWidgetsProgressAndSaysNotSent() {
        Widgets.logIn(PHONE_A, PASSWORD_A)
        placeStored("Home", "1001")
        val wrongKey = placeStored("Gate", "1001", controller = 1, key = "wrong") // server answers error 19
        // Widget id and controller differ, so a swapped widgetBundle would hide the wrong widget's progress.
        assertNotEquals(1, wrongKey)
        Widgets.broadcast(ACTION_WIDGET_REFRESHUI)
        tap(wrongKey)
        // Progress shows first, so the later check proves it was hidden for this widget and not
        // simply never shown.
        assertTrue(progressShown(wrongKey))
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == text(R.string.widget_command_not_sent) })
        assertFalse(progressShown(wrongKey))
        assertTrue(server.commands().isEmpty())
    }

    @Test
    fun deletedWidgetLosesAllItsValuesOnly() {
        val gone = placeStored("Garage", "1001", controller = 2, online = 0)
        val kept = placeStored("Cottage", "1002")
        // The delete broadcast names only gone. Every key prefixed with its id is removed, while
        // kept still has its seven keys.
        Widgets.broadcast(ACTION_APPWIDGET_DELETED, gone)
        val keys = context.getSharedPreferences("elvavia_widget_preferences", Context.MODE_PRIVATE).all.keys
        assertEquals(emptyList<String>(), keys.filter { it.startsWith("${gone}_") })
        assertEquals(7, keys.count { it.startsWith("${kept}_") })
        // Defaults of a widget with nothing stored.
        assertNull(prefs.getWidgetName(gone))
        assertNull(prefs.getDeviceId(gone))
        assertEquals(1, prefs.getController(gone))
        assertEquals(1, prefs.getOnline(gone))
    }

    @Test
    fun onlyAResultWithAStateChangesTheWidget() {
        val id = placeStored("Home", "1001", online = 1)
        // The -100 result leaves online at 1, while the state 0 result is stored and the widget is
        // redrawn as offline.
        ElvaviaAppsWidgetProvider.updateStateIfNeeded(context, id, JSONObject("""{"state":-100}"""))
        assertEquals(1, prefs.getOnline(id))
        ElvaviaAppsWidgetProvider.updateStateIfNeeded(context, id, JSONObject("""{"state":0}"""))
        assertEquals(0, prefs.getOnline(id))
        assertTrue(offline(id)) // redrawn
    }

    @Test
    fun sameDeviceUpdateReachesTheOtherWidgetsOfThatDeviceOnly() {
        val source = placeStored("Gate", "1001", controller = 1)
        val twin = placeStored("Garage", "1001", controller = 2)
        val other = placeStored("Cottage", "1002")
        // Only twin, the other widget of device 1001, takes state 0; source and the widget of
        // device 1002 keep 1.
        ElvaviaAppsWidgetProvider.updateSameDeviceWidgetState(context, source, JSONObject("""{"state":0}"""))
        // The source widget itself is left to its caller.
        assertEquals(listOf(1, 0, 1), listOf(source, twin, other).map { prefs.getOnline(it) })
    }
}
