/*
 * Gives the argument-free navigation action from the change-password screen to the main screen;
 * the private constructor leaves only the companion factory.
 */
package lt.elvavia.smartgate.appswidget.ui.password

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import lt.elvavia.smartgate.appswidget.R

class ChangePasswordFragmentDirections private constructor() {
    companion object {
        fun actionChangePasswordFragmentToMainFragment2(): NavDirections = ActionOnlyNavDirections(R.id.action_changePasswordFragment_to_mainFragment2)
    }
}
