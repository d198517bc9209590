/*
 * Drives LoginActivity under Robolectric against the server that WithServer provides. openLogin
 * builds the activity and lets its first frames run. submit fills phone and password, brings the
 * privacy box to the wanted state and taps Log in. The first two tests check what the form refuses
 * before any session exists, and that it recovers after a wrong password. logInFromStart runs the
 * whole path: a fresh MainActivity starts the login screen, MainActivity is paused while that
 * screen is in front and resumed after the login finishes, and it must then route to the device
 * list.
 */
package lt.elvavia.smartgate.appswidget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_A
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_B
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_B
import lt.elvavia.smartgate.appswidget.communication.LoginHelper
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 2: the login form as the user fills it in, and where a login leads. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest : WithServer() {

    /**
     * A null intent lets Robolectric build the activity with its default intent; setup() takes it
     * through create, start and resume before the 200 ms settle.
     */
    private fun openLogin(intent: Intent? = null): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
            .also { TestHost.settle(200) } // the form's bindings run on the first frames

    /** Types into the fields, sets the privacy box by tapping it, and taps "Log in". */
    private fun submit(login: Activity, phone: String, password: String, privacy: Boolean = true) {
        login.requireViewById<EditText>(R.id.loginPhoneInput).setText(phone)
        login.requireViewById<EditText>(R.id.loginPasswordInput).setText(password)
        // The box is clicked only when its state differs, so the click path a user's tap takes
        // runs, and a box already in the wanted state is left untouched.
        login.requireViewById<CheckBox>(R.id.loginPrivacyPolicyCheckbox).let { if (it.isChecked != privacy) it.performClick() }
        login.requireViewById<View>(R.id.loginLogin).performClick()
    }

    /**
     * All three submits are refused on the device. An empty password, then an empty phone, each
     * give the details toast; a count of 2 proves the second submit showed its own toast. A full
     * form with the box unticked gives the privacy toast. The final settle gives time for anything
     * that might follow, and the empty device list shows nothing was fetched or stored.
     */
    @Test fun formIsCheckedBeforeAnyRequest() {
        val login = openLogin()
        submit(login, PHONE_A, "")
        assertEquals("Please, check your login details", ShadowToast.getTextOfLatestToast())
        submit(login, "", PASSWORD_A)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Please, check your login details", ShadowToast.getTextOfLatestToast())
        submit(login, PHONE_A, PASSWORD_A, privacy = false)
        assertEquals("Please, accept Privacy Policy", ShadowToast.getTextOfLatestToast())
        TestHost.settle(300)
        assertFalse(login.isFinishing)
        assertEquals(0, StorageHelper.getDevices().length())
    }

    /**
     * The wrong password reaches the server, whose refusal text comes back as the toast. The
     * loader must be hidden afterwards for the form to accept another submit, and the retry on the
     * same activity finishes it.
     */
    @Test fun wrongPasswordShowsServerMessageAndFormStaysUsable() {
        val login = openLogin()
        submit(login, PHONE_A, "wrong")
        assertTrue(TestHost.settle { ShadowToast.getTextOfLatestToast() == "Wrong phone number or password" })
        TestHost.settle(200)
        assertEquals(View.GONE, login.requireViewById<View>(R.id.loginLoader).visibility) // isLogging false
        assertFalse(login.isFinishing || LoginHelper.isLoggedIn())
        submit(login, PHONE_A, PASSWORD_A) // the same form logs in on a retry
        assertTrue(TestHost.settle { login.isFinishing })
    }

    /** Starts the app with nothing stored, logs in on the login screen it opens, and returns to MainActivity. */
    private fun logInFromStart(phone: String, password: String, autoLogin: Boolean): MainActivity {
        val main = TestHost.launchMain()
        TestHost.settle(500)
        // startedLogin gives the intent that MainActivity fired for the login screen, and !! fails
        // the test here if there was none. Reusing that intent opens the form with whatever
        // MainActivity put on it.
        val login = openLogin(Screens.startedLogin(main.get())!!)
        // Pausing MainActivity while the login screen is in front makes the later resume the step
        // that triggers its routing again.
        main.pause()
        val auto = login.requireViewById<CheckBox>(R.id.loginAutoLoginCheckbox)
        assertTrue(auto.isChecked) // auto-login is on until the user unticks it
        // Unticking turns auto-login off for user B's run, which the caller checks as an empty
        // stored password.
        if (!autoLogin) auto.performClick()
        submit(login, phone, password)
        assertTrue(TestHost.settle { login.isFinishing })
        assertTrue(LoginHelper.isLoggedIn())
        main.resume() // login finished: MainFragment routes again
        assertTrue("device list shown", TestHost.settle { Screens.listShown(main.get()) })
        return main.get()
    }

    @Test fun userALogsInWithAutoLoginAndSeesHisDevices() {
        val main = logInFromStart(PHONE_A, PASSWORD_A, autoLogin = true)
        assertEquals(listOf("1001", "1002"), StorageHelper.deviceList().map { it.getString("id") })
        assertEquals(PHONE_A to PASSWORD_A, StorageHelper.getPhone() to StorageHelper.getPsw())
        // Only the second row has the OFFLINE suffix, so the list reflects the state the server
        // returned for each device.
        assertEquals(listOf("Home", "Cottage - OFFLINE"), Screens.rows(main).map { it[0] })
    }

    @Test fun userBLogsInWithoutAutoLoginAndSeesHerDevices() {
        val main = logInFromStart(PHONE_B, PASSWORD_B, autoLogin = false)
        assertEquals(listOf("2001", "2002"), StorageHelper.deviceList().map { it.getString("id") })
        assertEquals("", StorageHelper.getPsw()) // no password kept without auto-login
        assertEquals(listOf("Office", "Warehouse"), Screens.rows(main).map { it[0] })
    }
}
