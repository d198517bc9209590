/*
 * Supplies the two argument-free navigation actions out of the settings screen as NavDirections
 * wrapping action IDs. The fragment passes them to findNavController().navigate.
 */
package lt.elvavia.smartgate.appswidget.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import lt.elvavia.smartgate.appswidget.R

class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToMainFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_mainFragment)

    fun actionSettingsFragmentToChangePasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_changePasswordFragment)
  }
}
