/*
 * Holds the state for a device list screen: the stored devices parsed into LoginResponse objects,
 * the widget id being configured, and whether pinning is supported. refresh reloads devices from
 * StorageHelper synchronously, then runs a repository status refresh in viewModelScope and reports
 * the outcome through callbacks. The bottom message and its visibility are derived on each read
 * from appWidgetId and the SDK level.
 */
package lt.elvavia.smartgate.appswidget.ui.devicelist

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch
import lt.elvavia.smartgate.appswidget.R
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.data.LoginResponse
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import org.json.JSONObject

class DeviceListViewModel @Inject constructor(private val repository: GatesRepository,
    @ApplicationContext private val context: Context) : ViewModel() {
    /**
     * Stays INVALID_APPWIDGET_ID unless a caller sets it; any other value switches the bottom
     * message into widget configuration mode.
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    var devices: List<LoginResponse>? = null
    /**
     * Recomputed on every read; isRequestPinAppWidgetSupported exists only from API 26, so older
     * devices report false.
     */
    val pinningAvailable: Boolean
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
                appWidgetManager.isRequestPinAppWidgetSupported
            } else {
                false
            }
        }

    fun refresh(onComplete: (error: Int?) -> Unit, onLogoutRequested: () -> Unit) {
        Log.d("DeviceListViewModel", "refresh")
        // Devices are replaced before the coroutine starts, so the stored list is in place even if
        // the status refresh fails.
        devices = StorageHelper.deviceList().map { convertToLoginResponse(it) }

        viewModelScope.launch {
            refreshStatuses(onComplete, onLogoutRequested)
        }
    }

    fun refreshStatuses(onComplete: (error: Int?) -> Unit, onLogoutRequested: () -> Unit) {
        viewModelScope.launch {
            // The repository result is a Boolean that becomes the receiver of run; the lambda lets
            // the repository request a logout.
            repository.refreshStatuses { onLogoutRequested() }.run {
                // Success reports null; failure reports a string resource id rather than text.
                if (this) onComplete(null) else onComplete(R.string.error_refresh)
            }
        }
    }

    /**
     * Example: with no widget id on a device lacking pin support, both conditions fail and the
     * message is hidden.
     */
    val bottomMessageVisible: Boolean
        get() = appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID || pinningAvailable

    val bottomMessage: String
        get() {
            return when {
                // A valid id means the screen was opened to configure a widget, which takes
                // priority over pinning hints.
                appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID -> {
                    "Select Controller to add it to Home Screen"
                }
                // Example: with no widget id, API 31 selects the manual-add text, while API 30
                // falls through to the long-press hint.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    "You can add Elvavia Gate widget manually on your home screen"
                }
                else -> {
                    "Long press controller to pin it on Home Screen"
                }
            }
        }
}

/**
 * Round-trips through JSON text so Gson maps the stored object's fields onto LoginResponse; as a
 * private top-level extension it is callable only within this file.
 */
private fun DeviceListViewModel.convertToLoginResponse(jsonObject: JSONObject): LoginResponse {
    return Gson().fromJson(jsonObject.toString(), LoginResponse::class.java)
}
