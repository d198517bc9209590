/*
 * Checks where MainFragment routes a launcher start, given what storage holds and how the server
 * answers. With nothing stored, the login screen starts. A stored login shows the device list. A
 * stopped server leads to the stored devices. A refused stored password is cleared and the login
 * screen starts. The login screen is only started as an activity, so MainFragment stays the shown
 * fragment in those cases.
 */
package lt.elvavia.smartgate.appswidget

import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListFragment
import lt.elvavia.smartgate.appswidget.ui.main.MainFragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: where the launcher start leads (MainFragment's routing). */
@RunWith(RobolectricTestRunner::class)
class StartRoutingTest : WithServer() {

    @Test fun nothingStoredOpensLogin() {
        val main = TestHost.launchMain().get()
        // No condition is passed, so the full second runs before the checks.
        TestHost.settle(1_000)
        assertNotNull(Screens.startedLogin(main))
        assertTrue(TestHost.shownFragment(main) is MainFragment)
    }

    @Test fun storedLoginLogsInAndShowsTheDevices() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        assertTrue(TestHost.shownFragment(main) is DeviceListFragment)
        assertEquals(listOf("Home", "Cottage - OFFLINE"), Screens.rows(main).map { it[0] })
        assertNull(Screens.startedLogin(main))
    }

    @Test fun serverDownShowsTheStoredDevices() {
        StorageHelper.saveLogin(PHONE_A, PASSWORD_A)
        StorageHelper.saveDevices(JSONArray("""[{"id":"1001","key":"key1001","name":"Home","user_id":"501"}]"""))
        // With the server stopped before launch, the stored login cannot reach it, so the rows can
        // only come from the saved device JSON.
        server.stop()
        val main = TestHost.launchMain().get()
        assertTrue(TestHost.settle { Screens.rows(main).isNotEmpty() })
        // startsWith allows for a suffix the row may add to the name when the state is unknown.
        assertTrue(Screens.rows(main).single()[0].startsWith("Home"))
        assertNull(Screens.startedLogin(main))
        assertEquals(PASSWORD_A, StorageHelper.getPsw()) // no logout
    }

    @Test fun refusedStoredPasswordLogsOutAndOpensLogin() {
        StorageHelper.saveLogin(PHONE_A, "wrong")
        val main = TestHost.launchMain().get()
        assertTrue(TestHost.settle { StorageHelper.getPsw().isEmpty() }) // code 7 → logout
        // The password is cleared first; the extra settle gives the login screen time to start
        // after the logout.
        TestHost.settle(300)
        assertNotNull(Screens.startedLogin(main))
        assertEquals(PHONE_A, StorageHelper.getPhone()) // the phone is kept for the form
        assertTrue(TestHost.shownFragment(main) is MainFragment)
    }
}
