/*
 * Builds the navigation actions used by MainFragment. Each factory wraps one action id in an
 * ActionOnlyNavDirections, which carries no arguments.
 */
package lt.elvavia.smartgate.appswidget.ui.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import lt.elvavia.smartgate.appswidget.R

class MainFragmentDirections private constructor() {
  companion object {
    fun actionMainFragmentToLoginActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_loginActivity)

    fun actionMainFragmentToDeviceListFragment2(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_deviceListFragment2)
  }
}
