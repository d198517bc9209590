/*
 * Drives the device list screen against the test server using fixed accounts. Each test opens the
 * list for a stored login, then checks the row texts and the statuses StorageHelper keeps. The
 * refresh tests call the swipe listener and wait for the spinner to stop before reading results.
 * The failure tests differ in how the refresh fails: a stopped server keeps the session, while an
 * unknown token clears it.
 */
package lt.elvavia.smartgate.appswidget

import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_A
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_B
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_B
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 3: the device list, its statuses and their refresh. */
@RunWith(RobolectricTestRunner::class)
class DeviceListJobTest : WithServer() {

    @Test fun listShowsNamesControllersAndStoresStatuses() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        // Home: online, two controllers; Cottage: offline, C1 only
        assertEquals(listOf(listOf("Home", "Gate", "Garage"), listOf("Cottage - OFFLINE", "Gate")), Screens.rows(main))
        val home = StorageHelper.device("1001")!!
        // state 1 belongs to the online device and 0 to the offline one, matching the row texts
        // asserted above.
        assertEquals(1, home.getInt("state"))
        assertEquals("Garage", home.getJSONObject("names").getString("C2"))
        assertEquals(0, StorageHelper.device("1002")!!.getInt("state"))
    }

    @Test fun deviceWithoutControllersShowsNotConfigured() {
        val main = Screens.openList(PHONE_B, PASSWORD_B)
        // A device with no controllers shows Not Configured where the controller names would be.
        assertEquals(listOf(listOf("Office", "Barrier"), listOf("Warehouse", "Not Configured")), Screens.rows(main))
    }

    @Test fun swipeRefreshReloadsStatuses() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        // A stale status: Home offline with old names
        StorageHelper.saveDevice(JSONObject(StorageHelper.device("1001")!!.toString()).put("state", 0)
            .put("names", JSONObject("""{"C1":"Old","C2":"Older","Z1":"","Z2":"","Z3":""}""")))
        val swipe = Screens.swipe(main)
        // Waits for the spinner to stop, then a little longer so the rows are redrawn from the
        // stored statuses.
        assertTrue(TestHost.settle { !swipe.isRefreshing })
        TestHost.settle(200)
        // Both the state and the names are back to the server's values, so the stale entry was
        // replaced.
        assertEquals(1, StorageHelper.device("1001")!!.getInt("state"))
        assertEquals(listOf("Home", "Gate", "Garage"), Screens.rows(main)[0])
    }

    @Test fun failedRefreshShowsErrorAndKeepsTheList() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        // With the server stopped, the refresh gets no answer at all, unlike the expired-token
        // case below.
        server.stop()
        val swipe = Screens.swipe(main)
        assertTrue(TestHost.settle { !swipe.isRefreshing })
        TestHost.settle(200)
        assertEquals("Could not refresh device statuses", ShadowToast.getTextOfLatestToast())
        // An unchanged stored password is how these tests tell that no logout happened.
        assertEquals(PASSWORD_A, StorageHelper.getPsw()) // no logout
        assertTrue(TestHost.shownFragment(main) is DeviceListFragment)
        // The two rows from before the failure are still shown.
        assertEquals(2, Screens.rows(main).size)
    }

    @Test fun expiredSessionOnRefreshLogsOut() {
        val main = Screens.openList(PHONE_A, PASSWORD_A)
        // The server no longer knows the stored tokens: it answers 19 on status
        val devices = JSONArray(StorageHelper.deviceList().map { it.put("auth_token", "expired") })
        // Every device now carries an unknown token, so each status call is rejected.
        StorageHelper.saveDevices(devices)
        Screens.swipe(main)
        // The wait loops until the stored password is empty, which marks the logout.
        assertTrue(TestHost.settle { StorageHelper.getPsw().isEmpty() }) // logout
        TestHost.settle(500)
        // Logging out also empties the stored device list.
        assertEquals(0, StorageHelper.deviceList().size)
        assertNotNull(Screens.startedLogin(main)) // back on MainFragment, which opens login
    }
}
