/*
 * Exercises the repository calls directly inside runBlocking, collecting every reported GateError
 * into one list. Most cases run against the test server; one runs against a proxy service. The
 * cases cover login (device list, error body, HTTP error, refused connection), refreshStatuses
 * (what makes it true and what asks for a logout), and the null results of syncGetDeviceStatus and
 * sendOpen. Devices are written straight into storage first, so each test fixes the keys and
 * tokens the server answers to.
 */
package lt.elvavia.smartgate.appswidget

import com.google.gson.Gson
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_B
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_B
import lt.elvavia.smartgate.appswidget.communication.ApiService
import lt.elvavia.smartgate.appswidget.data.DeviceStatus
import lt.elvavia.smartgate.appswidget.data.GateError
import lt.elvavia.smartgate.appswidget.data.LoginResponse
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** Job 5: the repository rules the jobs rest on, against the stand-in (built as NetworkModule builds it). */
@RunWith(RobolectricTestRunner::class)
class GatesRepositoryRulesTest : WithServer() {
    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private val errors = mutableListOf<GateError>()

    /** Stores these devices as a login would (id, key, auth_token; user 501). */
    private fun store(vararg devices: Triple<String, String, String>) = StorageHelper.saveDevices(JSONArray(
        devices.map { (id, key, token) -> JSONObject().put("id", id).put("key", key).put("user_id", "501").put("auth_token", token) }))

    @Test fun loginReadsDeviceListOrErrorBody() = runBlocking {
        var devices: List<LoginResponse>? = null
        // login reports through two callbacks: the first receives errors, the second receives the
        // device list.
        TestHost.repository().login(PHONE_B, PASSWORD_B, { errors += it }, { devices = it })
        // The list is passed on as Gson read it; the app re-serialises it, as done here
        val stored = JSONArray(Gson().toJson(devices))
        // Index 1 holds the second device, 2002; index 0 carries the first device's token.
        assertEquals("2002", stored.getJSONObject(1).getString("id"))
        assertEquals("tokB2001", stored.getJSONObject(0).getString("auth_token"))
        devices = null
        TestHost.repository().login(PHONE_B, "wrong", { errors += it }, { devices = it })
        assertNull(devices)
        // Only one error is recorded: the wrong-password call reports code 7 and never reaches the
        // list callback.
        assertEquals(listOf(GateError(7, "Wrong phone number or password")), errors)
    }

    @Test fun loginReportsHttpErrorAndFailedCall() = runBlocking {
        val url = System.getProperty("gate.server.url")
        // A path the server does not serve gives an HTTP error, reported as the generic error. The
        // URL is restored before the next call.
        System.setProperty("gate.server.url", url + "nowhere/") // the stand-in answers 404 there
        TestHost.repository().login(PHONE_A, "x", { errors += it }, { throw AssertionError("no devices") })
        System.setProperty("gate.server.url", url)
        // With the server stopped, the call fails outright and is reported as the connection
        // error; the list keeps the order of the two calls.
        server.stop()
        TestHost.repository().login(PHONE_A, "x", { errors += it }, { throw AssertionError("no devices") })
        assertEquals(listOf(GateError.genericError(), GateError.connectionError()), errors)
    }

    @Test fun refreshStatusesIsTrueOnlyWhenEveryEligibleDeviceGotAStatus() = runBlocking {
        var logouts = 0
        // A device without a key is not eligible and does not count
        store(Triple("1001", "key1001", "tokA1001"), Triple("1002", "key1002", "tokA1002"), Triple("9", "", "t"))
        // The device with an empty key is skipped, so a true result needs statuses only for 1001
        // and 1002.
        assertTrue(TestHost.repository().refreshStatuses { logouts++ })
        assertEquals("Gate", StorageHelper.device("1001")!!.getJSONObject("names").getString("C1"))
        // The offline device still gets a status, with state 0, so being offline does not make the
        // result false.
        assertEquals(0, StorageHelper.device("1002")!!.getInt("state"))
        // A wrong key: the stand-in answers 10, the refresh fails, the other device is still stored
        store(Triple("2001", "wrong", "tokB2001"), Triple("2002", "key2002", "tokB2002"))
        assertFalse(TestHost.repository().refreshStatuses { logouts++ })
        // The device whose key the server rejects with 10 reads back as null, while 2002 is still
        // stored.
        assertNull(StorageHelper.device("2001"))
        assertNotNull(StorageHelper.device("2002"))
        // Error 10 fails the refresh but does not ask for a logout.
        assertEquals(0, logouts)
    }

    @Test fun refreshStatusesAsksForLogoutOn19And7() = runBlocking {
        var logouts = 0
        store(Triple("1001", "key1001", "expired")) // the stand-in answers 19
        assertFalse(TestHost.repository().refreshStatuses { logouts++ })
        // One logout request, from the single stored device.
        assertEquals(1, logouts)
        // The stand-in never answers 7 on status: a service whose every call answers it
        val answers7 = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ ->
            Response.success(DeviceStatus(cams = emptyList(), error = GateError(7, "Wrong phone number or password")))
        } as ApiService
        assertFalse(TestHost.repository(answers7).refreshStatuses { logouts++ })
        // The count reaches 2, one logout per case.
        assertEquals(2, logouts)
    }

    @Test fun syncGetDeviceStatusNullCases() = runBlocking {
        store(Triple("1001", "key1001", "tokA1001"))
        val repo = TestHost.repository()
        // The correct key gets the online state, 1, from the server.
        assertEquals(1, repo.syncGetDeviceStatus("1001", "key1001", "501", null) { errors += it }?.state)
        assertNull(repo.syncGetDeviceStatus("1001", "", "501", null) { errors += it })
        assertEquals(emptyList<GateError>(), errors) // empty key: null, no request, no error
        // A wrong key does reach the server, which answers 10; this is the only call that records
        // an error.
        assertNull(repo.syncGetDeviceStatus("1001", "wrong", "501", null) { errors += it })
        assertEquals(listOf(GateError(10, "Device not found")), errors)
    }

    @Test fun sendOpenReturnsNullOnError() = runBlocking {
        store(Triple("1001", "key1001", "tokA1001"), Triple("1002", "key1002", "tokA1002"))
        val repo = TestHost.repository()
        // The first command sent gets the sequence "1" back from the server.
        assertEquals("1", repo.sendOpen("1001", "key1001", 1, PHONE_A) { errors += it }?.SEQ)
        assertNull(repo.sendOpen("1002", "key1002", 1, PHONE_A) { errors += it }) // offline
        assertEquals(listOf(GateError(11, "Device is offline")), errors)
    }
}
