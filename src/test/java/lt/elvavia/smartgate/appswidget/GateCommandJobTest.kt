package lt.elvavia.smartgate.appswidget

import android.content.ComponentName
import android.os.Looper
import android.view.View
import java.time.Duration
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_A
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_B
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_B
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 4: tapping a controller on the list sends the gate command and follows it. */
@RunWith(RobolectricTestRunner::class)
class GateCommandJobTest : WithServer() {
    /**
     * The toast shown when a command's 20 s timer finishes.
     */
    private val timeout = "The device did not answer in time"

    /** Taps controller [c] of the row [name]; returns that controller's progress bar. */
    private fun tap(main: MainActivity, name: String, c: Int): View {
        val row = Screens.row(main, name)
        row.requireViewById<View>(if (c == 1) R.id.controller1View else R.id.controller2View).performClick()
        return row.requireViewById(if (c == 1) R.id.progressBar else R.id.progressBar2)
    }

    /** Lets the 20 s command timer run out, had nobody cancelled it (its onFinish would also error here). */
    private fun pastTimer() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))

    @Test fun commandIsSentPolledAndConfirmed() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        // Resetting toasts each round keeps the previous controller's toasts from satisfying these
        // checks.
        for ((c, controller) in listOf(1 to "Gate", 2 to "Garage")) {
            ShadowToast.reset()
            val progress = tap(main, "Home", c)
            assertTrue("sent, progress shown", TestHost.settle {
                ShadowToast.getTextOfLatestToast() == "Home $controller: Command Sent" && progress.visibility == View.VISIBLE
            })
            assertTrue("confirmed", TestHost.settle { ShadowToast.getTextOfLatestToast() == "Command Processed" })
            assertTrue("progress hidden", TestHost.settle { progress.visibility == View.GONE })
        }
        // One entry per command the server received, in send order.
        assertEquals(listOf("1 1001 C1 $PHONE_A", "2 1001 C2 $PHONE_A"), server.commands())
        pastTimer()
        // A confirmed command stops its timer, so no timeout toast follows.
        assertFalse(ShadowToast.showedToast(timeout))
    }

    @Test fun offlineDeviceShowsServerErrorThenNoConfirmation() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        val progress = tap(main, "Cottage", 1)
        assertTrue(TestHost.settle { ShadowToast.getTextOfLatestToast() == "No confirmation from device" })
        // The server's error toast is shown before the no-confirmation toast.
        assertTrue(ShadowToast.showedToast("Device is offline")) // the server's error 11
        assertTrue(TestHost.settle { progress.visibility == View.GONE })
        pastTimer()
        assertFalse(ShadowToast.showedToast(timeout)) // the failed send cancelled the timer
        // The server records nothing for an offline device.
        assertEquals(emptyList<String>(), server.commands())
    }

    @Test fun noConnectionShowsOnlyNoConfirmation() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        server.stop()
        val progress = tap(main, "Home", 1)
        assertTrue(TestHost.settle { ShadowToast.getTextOfLatestToast() == "No confirmation from device" })
        // A refused connection is a generic error (-101): no toast of its own, no "No internet" (800)
        assertFalse(ShadowToast.showedToast("Unknown error") || ShadowToast.showedToast("No internet connection."))
        assertTrue(TestHost.settle { progress.visibility == View.GONE })
        pastTimer()
        assertFalse(ShadowToast.showedToast(timeout))
        // A connection failure does not clear the stored password.
        assertEquals(PASSWORD_A, StorageHelper.getPsw()) // no logout
    }

    @Test fun rowSendsAgainAfterItsCommandTimedOut() {
        // The row's timer also redraws widget 0; Android ignores an id it doesn't know, Robolectric's
        // launcher throws, so it is given that id.
        Widgets.launcher.bindAppWidgetId(0, ComponentName(TestHost.context, ElvaviaAppsWidgetProvider::class.java))
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        tap(main, "Home", 1)
        assertTrue(TestHost.settle { ShadowToast.getTextOfLatestToast() == "Home Gate: Command Sent" })
        // Polling now goes unanswered, so only the timer can end this command.
        server.stop() // the confirmation never comes
        pastTimer()
        assertTrue(ShadowToast.showedToast(timeout))
        ShadowToast.reset()
        // After the timeout the row accepts another tap. With the server down, that send ends with
        // no confirmation.
        val progress = tap(main, "Home", 1)
        assertTrue(TestHost.settle { ShadowToast.getTextOfLatestToast() == "No confirmation from device" })
        assertTrue(TestHost.settle { progress.visibility == View.GONE })
    }

    @Test fun deviceWithoutControllersSendsNothing() {
        val main = Screens.openList(PHONE_B, PASSWORD_B)
        // Warehouse has no controllers, so the tap is refused before any request.
        val progress = tap(main, "Warehouse", 1)
        // There is no state change to wait for, so a fixed time is given.
        TestHost.settle(300)
        assertEquals("Device has no controllers configured.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, progress.visibility)
        assertEquals(emptyList<String>(), server.commands())
    }

    @Test fun expiredSessionOnSendLogsOut() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        // The server no longer knows the stored token: it answers 19 on the open command
        StorageHelper.saveDevices(JSONArray(StorageHelper.deviceList().map { it.put("auth_token", "expired") }))
        tap(main, "Home", 1)
        assertTrue(TestHost.settle { StorageHelper.getPsw().isEmpty() }) // logout
        TestHost.settle(500)
        // The failed send still ends with the no-confirmation toast.
        assertTrue(ShadowToast.showedToast("No confirmation from device"))
        assertNotNull(Screens.startedLogin(main))
        assertEquals(emptyList<String>(), server.commands())
    }
}
