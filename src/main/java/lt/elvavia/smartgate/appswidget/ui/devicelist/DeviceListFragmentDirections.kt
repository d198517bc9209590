/*
 * Supplies the argument-free navigation action from the device list to settings; the private
 * constructor leaves the companion factory as the only entry.
 */
package lt.elvavia.smartgate.appswidget.ui.devicelist

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import lt.elvavia.smartgate.appswidget.R

class DeviceListFragmentDirections private constructor() {
    companion object {
        fun actionDeviceListFragmentToSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_deviceListFragment_to_settingsFragment)
    }
}
