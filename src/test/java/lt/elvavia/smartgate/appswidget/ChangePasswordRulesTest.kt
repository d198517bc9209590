/*
 * Checks the change-password form's validation order through the view model alone. Each submit
 * fills the three fields and calls login, while the listener records every notify text and counts
 * onChangeStart. The five submits each fix the previous fault, so exactly one message per submit
 * must appear, in rule order. The start count must stay 0, because none of the submits passes
 * every check.
 */
package lt.elvavia.smartgate.appswidget

import lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordUIHandler
import lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The form's checks run in their order and stop at the first that fails, before any request. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordRulesTest {
    @Test
    fun checksRunInOrder() {
        TestHost.startProcess()
        val shown = mutableListOf<String>()
        var started = 0
        val model = ChangePasswordViewModel(TestHost.repository())
        model.uiListener = object : ChangePasswordUIHandler {
            override fun notify(text: String) { shown += text }
            override fun onChangeStart() { started++ }
        }
        fun submit(old: String, new: String, confirm: String) {
            model.oldPassword = old
            model.newPassword = new
            model.confirmPassword = confirm
            model.login()
        }
        submit("", "", "")
        submit("old", "", "")
        submit("old", "new1", "")
        submit("old", "new1", "new2")
        // Nine matching characters pass the match check but fail the 6-to-8 length rule, which
        // comes after it.
        submit("old", "123456789", "123456789")
        assertEquals(listOf(
            "Enter Old Password", "Enter New Password", "Enter Confirmation Password",
            "New and Confirmation passwords do not match",
            "New Password should be 6 to 8 characters long"
        ), shown)
        assertEquals(0, started)
    }
}
