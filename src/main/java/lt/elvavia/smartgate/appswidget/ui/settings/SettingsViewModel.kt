/*
 * Holds the auto-login flag, read from StorageHelper once at construction. The fragment updates
 * the field, then calls save to persist it.
 */
package lt.elvavia.smartgate.appswidget.ui.settings

import android.util.Log
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import lt.elvavia.smartgate.appswidget.data.StorageHelper

class SettingsViewModel @Inject constructor() : ViewModel() {

    var autoLogin: Boolean = StorageHelper.getAutoLogin()

    fun save() {
        Log.d("SettingsViewModel", "save")
        StorageHelper.saveAutoLogin(this.autoLogin)
    }

}
