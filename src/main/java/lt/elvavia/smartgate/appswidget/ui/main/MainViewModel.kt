/*
 * Retries a login with the phone and password kept in StorageHelper and reports the outcome
 * through two caller-supplied callbacks. The work runs in viewModelScope, so it is cancelled when
 * the view model is cleared.
 */
package lt.elvavia.smartgate.appswidget.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.launch
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.communication.LoginHelper
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import org.json.JSONArray

class MainViewModel @Inject constructor(private val repository: GatesRepository): ViewModel() {

    fun autoLogin(onSuccess: () -> Unit, onLogoutRequested: () -> Unit) {
        // If either stored value is empty, nothing is launched and neither callback runs, so the
        // caller is left where it is.
        if (StorageHelper.getPhone().isNotEmpty() && StorageHelper.getPsw().isNotEmpty()) {
            viewModelScope.launch {
                try {
                    // The first lambda receives a failure carrying a code, and the second receives
                    // the login result.
                    repository.login(StorageHelper.getPhone(), StorageHelper.getPsw(), {
                        // These error codes force a logout
                        if (it.code == 19 || it.code == 7) {
                            LoginHelper.logout()
                            onLogoutRequested()
                        } else {
                            // Any other error, such as a lost connection, routes to the device list
                            // with the devices stored before, as a thrown exception does.
                            onSuccess()
                        }
                    }, {
                        // A null result calls neither callback.
                        if (it != null) {
                            // The result is serialised with Gson and parsed into a JSONArray
                            // before it is stored as the device list.
                            StorageHelper.saveDevices(JSONArray(Gson().toJson(it)))
                            onSuccess()
                        }
                    })
                } catch (e: Exception) {
                    onSuccess()
                }
            }
        }
    }
}
