/*
 * Covers what every start does whatever the login state, and how back behaves on the first
 * screens. This class does not extend WithServer: setUp only resets the process state. The one
 * test that needs the server starts it itself and stops it in finally, so the server and its URL
 * property are released even when an assertion fails.
 */
package lt.elvavia.smartgate.appswidget

import android.Manifest
import android.content.Context
import android.os.PowerManager
import lt.elvavia.smartgate.appswidget.TestHost.settle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the app does each time it starts, and back on its first screens. */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @Before
    fun setUp() = TestHost.startProcess()

    @Test
    fun batteryHintAndNotificationPermission() {
        val activity = TestHost.launchMain().get()
        settle(500)
        // Both the app-settings hint toast and the notification permission request happen during
        // startup, and are visible once the looper has run.
        assertEquals(activity.getString(R.string.open_app_settings), ShadowToast.getTextOfLatestToast())
        assertArrayEquals(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions
        )
        // LoginActivity asks for the same permission on its own.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertArrayEquals(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(login).lastRequestedPermission.requestedPermissions
        )

        // Once the app is exempt from battery optimisation, the hint is not shown again.
        ShadowToast.reset()
        val power = TestHost.context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The PowerManager shadow now reports the app as exempt, so a second MainActivity start
        // must show no toast; ShadowToast.reset cleared the earlier count.
        shadowOf(power).setIgnoringBatteryOptimizations(TestHost.context.packageName, true)
        TestHost.launchMain()
        settle(500)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun backOnLoginAndDeviceListSendsTheTaskBack() {
        val server = TestHost.startServer()
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            // Back on the login screen moves the whole task behind other apps rather than
            // finishing the activity.
            login.onBackPressed()
            assertTrue(shadowOf(login).isTaskMovedToBack)
            assertTrue(!login.isFinishing)

            val main = Screens.openList(TestHost.PHONE_A, TestHost.PASSWORD_A)
            val list = TestHost.shownFragment(main)
            // Back on the device list also moves the task back. The same fragment instance is
            // still shown afterwards, so no navigation step popped it.
            main.onBackPressed()
            assertTrue(shadowOf(main).isTaskMovedToBack)
            settle(300)
            assertSame(list, TestHost.shownFragment(main)) // only sent back: the list stays as it was
            assertFalse(main.isFinishing)
        } finally {
            TestHost.stopServer(server)
        }
    }
}
