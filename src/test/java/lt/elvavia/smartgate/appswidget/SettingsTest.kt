/*
 * Exercises SettingsFragment and ChangePasswordFragment inside MainActivity. Before every test,
 * openSettings logs user A in, shows the device list and opens settings through the options menu.
 * The tests cover the auto-login box and the app-settings button, the two-step logout with its
 * confirmation dialog, and a password change. That change is then confirmed by logging in through
 * a freshly built repository, to prove the server now holds the new password. StorageHelper is
 * read directly after each action to confirm what the UI wrote.
 */
package lt.elvavia.smartgate.appswidget

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import lt.elvavia.smartgate.appswidget.TestHost.PASSWORD_A
import lt.elvavia.smartgate.appswidget.TestHost.PHONE_A
import lt.elvavia.smartgate.appswidget.TestHost.settle
import lt.elvavia.smartgate.appswidget.TestHost.shownFragment
import lt.elvavia.smartgate.appswidget.data.GateError
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListFragment
import lt.elvavia.smartgate.appswidget.ui.main.MainFragment
import lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordFragment
import lt.elvavia.smartgate.appswidget.ui.settings.SettingsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Settings and change password, opened from the device list as a user does. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : WithServer() {
    /**
     * Set in openSettings before each test; lateinit lets view() use it without null checks.
     */
    private lateinit var activity: MainActivity

    @Before
    fun openSettings() {
        activity = Screens.openList(TestHost.PHONE_A, TestHost.PASSWORD_A)
        // The assertion fails unless the activity reports the settings menu click as handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.settingsFragment))
        assertTrue(settle { shownFragment(activity) is SettingsFragment })
    }

    /**
     * Searches the activity's whole window, so it finds views of whichever fragment is shown; !!
     * turns a missing view into an immediate failure.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    @Test
    fun autoLoginBoxAppSettingsAndUp() {
        val box = view<CheckBox>(R.id.checkBox)
        // The box shows the stored auto-login setting, which is on after the login. One click must
        // write false to storage straight away.
        assertTrue(box.isChecked)
        box.performClick()
        assertFalse(StorageHelper.getAutoLogin())

        view<Button>(R.id.openAppSettings).performClick()
        // Started activities are queued. generateSequence drains the queue until it reaches the
        // app-details settings screen, skipping anything started earlier, and first throws if the
        // queue runs out without it.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals(Uri.parse("package:${activity.packageName}"), started.data)

        // android.R.id.home is the toolbar's up button, which must lead back to the device list.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(settle { shownFragment(activity) is DeviceListFragment })
    }

    @Test
    fun logoutAsksThenDropsTheSessionAndShowsLogin() {
        view<Button>(R.id.logoutButton).performClick()
        // The first logout is declined with the negative button; after work has had time to run,
        // settings is still shown and the password is still stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(500)
        assertTrue(shownFragment(activity) is SettingsFragment)
        assertEquals(PASSWORD_A, StorageHelper.getPsw())

        view<Button>(R.id.logoutButton).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.dialog_logout_title), shadowOf(dialog).title)
        // This time the dialog is confirmed. Logout must start LoginActivity, put the navigation
        // host back on MainFragment, keep the phone for the form, and clear the password, the
        // devices and the auto-login flag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settle {
            // peek leaves the intent queued, so the condition can be polled on each pass until the
            // start happens.
            shadowOf(activity).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name
        })
        assertTrue(shownFragment(activity) is MainFragment)
        assertEquals(PHONE_A, StorageHelper.getPhone())
        assertEquals("", StorageHelper.getPsw())
        assertEquals(0, StorageHelper.getDevices().length())
        assertFalse(StorageHelper.getAutoLogin())
    }

    @Test
    fun changePasswordThroughTheServer() {
        view<Button>(R.id.changePasswordButton).performClick()
        assertTrue(settle { shownFragment(activity) is ChangePasswordFragment })
        // The phone field is prefilled from the stored phone.
        assertEquals(PHONE_A, view<EditText>(R.id.phoneNumberEditText).text.toString())

        // Puts the same value in both new-password fields, so a mismatch between them is never the
        // case the test exercises.
        fun submit(old: String, new: String) {
            view<EditText>(R.id.oldPassword2).setText(old)
            view<EditText>(R.id.newPassword).setText(new)
            view<EditText>(R.id.confirmPassword).setText(new)
            view<Button>(R.id.changePassword).performClick()
        }
        submit("wrong1", "new123")
        // The settle result is ignored; the assertion on the next line gives the failure instead,
        // and the hidden indicator shows the screen left its busy state.
        settle(3000) { ShadowToast.getTextOfLatestToast() == "Wrong phone number or password" }
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, view<View>(R.id.photosAcitvityIndicator2).visibility)

        // With the right old password the change goes through: the new password is stored locally
        // and the screen returns to the device list.
        submit(PASSWORD_A, "new123")
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Password changed successfully!" })
        assertEquals("new123", StorageHelper.getPsw())
        assertTrue(settle { shownFragment(activity) is DeviceListFragment })

        // The server now takes the new password only.
        val repository = TestHost.repository()
        val errors = mutableListOf<GateError>()
        var devices = 0
        // runBlocking runs both suspend logins in order, each taking an error callback and then a
        // success callback that receives the devices. The new password yields two devices, and the
        // old one is refused with code 7, the only error collected.
        runBlocking {
            repository.login(PHONE_A, "new123", { errors += it }) { devices = it.size }
            repository.login(PHONE_A, PASSWORD_A, { errors += it }) { }
        }
        assertEquals(2, devices)
        assertEquals(listOf(7), errors.map { it.code })
        // Storage still holds a device after both calls.
        assertNotNull(StorageHelper.getDevices().optJSONObject(0))
    }
}
