/*
 * Keeps one device's cached status JSON and derives display values from it: configuration,
 * controller visibility, online state and controller names, with LiveData for the list row.
 * Sending a command marks the controller busy and calls the repository's open request. It then
 * polls device status by the returned sequence number every three seconds until the device
 * confirms or the poll limit is reached, with toasts for each outcome. saveState rewrites both the
 * device copy and the cached JSON, then pushes fresh values into the name and image LiveData that
 * the UI observes.
 */
package lt.elvavia.smartgate.appswidget.ui.devicelist

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.CountDownTimer
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.delay
import lt.elvavia.smartgate.appswidget.ElvaviaAppsWidgetProvider
import lt.elvavia.smartgate.appswidget.R
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.data.LoginResponse
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.helpers.STATUS_GET_SEQ_LIMIT
import lt.elvavia.smartgate.appswidget.helpers.safeInt
import org.json.JSONException
import org.json.JSONObject

/**
 * ViewModel for a single device shown in the device list.
 */
class DeviceHolderViewModel(
    application: Application,
    aDevice: LoginResponse,
    val repository: GatesRepository
) : AndroidViewModel(application) {
    /**
     * pinWidget does nothing while this is null.
     */
    var selectionListener: WidgetSelectionInterface? = null

    /**
     * Replaced with a copy in saveState rather than mutated, so it always holds the latest known
     * state.
     */
    var device: LoginResponse = aDevice

    /**
     * Busy flag for controller 1. It is set true when a command starts and false on the callback,
     * on confirmation or on a no-response report.
     */
    val isSendingCommand1: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }

    val isSendingCommand2: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }

    /**
     * Every derived getter reads this object's "vars" and "names" objects. While it is null, the
     * getters yield false, null or 0.
     */
    var deviceStatus: JSONObject? = null

    init {
        // A missing device id is looked up in storage as "0".
        val deviceId = device.id ?: "0"

        Log.d("RESTServiceH", "Looking for device status with ID: $deviceId")
        deviceStatus = StorageHelper.device(deviceId)
        Log.d("RESTServiceH", "deviceStatus set $deviceStatus for device ID: $deviceId")
    }

    val name: String
        get() {
            return device.name
        }
    
    val nameWithState: String
        get() {
            return device.name + if(state == 0) " - OFFLINE" else ""
        }

    /**
     * True only when "vars" holds null for both C1 and C2. With no status, both comparisons to
     * true fail, so the result is false.
     */
    val notConfigured: Boolean
        get() {
            return deviceStatus?.getJSONObject("vars")?.isNull("C1") == true && deviceStatus?.getJSONObject("vars")?.isNull("C2") == true
        }
    
    /**
     * True when either slot is null. For example, C1 set with C2 null gives true, so only one
     * controller is shown.
     */
    val singleController: Boolean
        get() {
            return (notConfigured || deviceStatus?.getJSONObject("vars")?.isNull("C1") == true ||
                    deviceStatus?.getJSONObject("vars")?.isNull("C2") == true)
        }
    
    /**
     * C1 is hidden only when C1 is null and C2 is present, so a device with only C2 shows just
     * that controller.
     */
    val hideC1Controller: Boolean
        get() {
            Log.d("DHV", "hideC1 ${deviceStatus?.getJSONObject("vars")?.isNull("C1")} ${deviceStatus?.getJSONObject("vars")?.isNull("C2") == false}")
            return (deviceStatus?.getJSONObject("vars")?.isNull("C1") == true && deviceStatus?.getJSONObject("vars")?.isNull("C2") == false)
        }
    
    val isActiveC2: Boolean
        get() {
            return (deviceStatus?.getJSONObject("vars")?.isNull("C2") == false)
        }

    /**
     * Without cached status the device counts as offline (0). Otherwise the value is the "state"
     * integer from the JSON.
     */
    val state: Int
        get() {
            if(deviceStatus != null) {
                return deviceStatus!!.getInt("state")
            } else
                return 0
        }

    /**
     * An unconfigured device returns "Not Configured" before any lookup. Otherwise `name` is a key
     * such as "C1" in the "names" object.
     */
    fun controllerName(name: String): String? {
        Log.d("DHV", "controllerName $name $deviceStatus")
        if (notConfigured) {
            return "Not Configured"
        }
        if (deviceStatus != null) {
            return deviceStatus!!.getJSONObject("names").getString(name)
        } else
            return null

    }
    
    fun getStatusImage(): Int {
        if (this.state == 1) {
            return R.mipmap.connected
        }
        else {
            return R.mipmap.offline
        }
    }

    /**
     * The lazy delegate computes the initial image on first access; saveState pushes later
     * changes.
     */
    val liveStatusImage: MutableLiveData<Int> by lazy { MutableLiveData<Int>(getStatusImage()) }

    val liveNameWithState: MutableLiveData<String> by lazy { MutableLiveData<String>(nameWithState) }

    /**
     * Controller numbers other than 1 and 2 are ignored.
     */
    fun setSendingCommand(controller: Int, executing: Boolean) {
        when (controller) {
            1 -> isSendingCommand1.value = executing
            2 -> isSendingCommand2.value = executing
        }
    }
    
    suspend fun sendControllerCommand(
        controller: Int, 
        countDownTimer: CountDownTimer,
        onLogoutRequested: () -> Unit
    ) {
        // Returns before any busy flag is touched, so the row never shows a pending state.
        if(notConfigured) {
            Toast.makeText(getApplication(), "Device has no controllers configured.", Toast.LENGTH_SHORT).show()
            return
        }

        setSendingCommand(controller, true)
        
        ElvaviaAppsWidgetProvider.log("handleActionSendOpen")

        // In the callback, codes 11 and 800 show the server message and codes 19 and 7 request
        // logout. Every call of it cancels the timer and clears the busy flag.
        val resp = repository.sendOpen(
            device.id,
            device.key,
            controller,
            StorageHelper.getPhone(),
            { result ->
                ElvaviaAppsWidgetProvider.log(result.toString())
                if (result.code == 11) {
                    Toast.makeText(getApplication(), result.msg, Toast.LENGTH_SHORT).show()
                } else if (result.code == 800) {
                    Toast.makeText(getApplication(), result.msg, Toast.LENGTH_SHORT).show()
                }
                when (result.code) {
                    19 -> onLogoutRequested()
                    7 -> onLogoutRequested()
                }

                countDownTimer.cancel()
                setSendingCommand(controller, false)
            }
        )

        // With no response, the timer is cancelled and showDeviceNotResponding clears the busy
        // flag.
        if (resp == null) {
            countDownTimer.cancel()
            showDeviceNotResponding(controller)
            return
        }

        Toast.makeText(getApplication(), "${name} ${controllerName("C$controller")}: Command Sent", Toast.LENGTH_SHORT).show()
        
        val seq = resp.SEQ
        var confirmed = 0
        var count = 0

        // Polling for confirmation is skipped when the response reports the device offline.
        if (resp.isOffline()) return
        
        // There are at most STATUS_GET_SEQ_LIMIT polls, each after a 3-second delay, so the
        // longest wait is the limit times three seconds.
        while (confirmed != 1 && count < STATUS_GET_SEQ_LIMIT) {
            count++
            ElvaviaAppsWidgetProvider.log("SEQ $count waiting...")
            delay(3000)

            val statusResp = repository.syncGetDeviceStatus(
                device.id,
                device.key,
                device.user_id,
                seq,
                { result ->
                    when (result.code) {
                        // Code 10 requests logout; any other code reports no response.
                        10 -> onLogoutRequested()
                        else -> {
                            showDeviceNotResponding(controller)
                        }
                    }
                }
            )
            
            // A failed status request ends polling immediately.
            if(statusResp == null) {
                ElvaviaAppsWidgetProvider.log("SEQ $count result failed")
                break
            }
            
            // The poll still counts toward the limit. The while condition stops the loop even
            // though continue skips the check below.
            if(statusResp.state == -1) {
                showDeviceNotResponding(controller)
                continue
            }
            
            // A missing confirmed field counts as unconfirmed.
            confirmed = statusResp.confirmed ?: 0
            
            if (confirmed == 1) {
                Toast.makeText(getApplication(), "Command Processed", Toast.LENGTH_SHORT).show()
                countDownTimer.cancel()
                setSendingCommand(controller, false)
                break
            }
            
            // Reached only on the last unconfirmed poll, which reports no response and clears the
            // busy flag.
            if (count >= STATUS_GET_SEQ_LIMIT) {
                showDeviceNotResponding(controller)
                break
            }
        }
    }
    
    fun showDeviceNotResponding(controller: Int) {
        Toast.makeText(getApplication(), "No confirmation from device", Toast.LENGTH_SHORT).show()
        setSendingCommand(controller, false)
    }
    
    @Throws(JSONException::class)
    fun updateStateIfNeeded(resp: JSONObject?) {
        if (resp != null) {
            // -100 marks a missing "state" key, so only responses that carry a state are saved.
            val s = resp.safeInt("state", -100)
            if(s != -100)
                saveState(s)
        }
    }
    
    @Throws(JSONException::class)
    fun saveState(s: Int) {
        Log.d("RESTServiceH", "onReceiveResult " + s)
        // Any value other than 1 is stored as 0. For example, 2 becomes offline.
        if(s == 1) {
            device = device.copy(state = s)
            deviceStatus?.put("state", s)
        } else {
            device = device.copy(state = 0)
            deviceStatus?.put("state", 0)
        }
        // Notify observers about the state change
        liveNameWithState.value = nameWithState
        liveStatusImage.value = getStatusImage()
    }
    
    fun widgetTitle(c: Int): String {
        // Falls back to the device name only when there is no cached status. An unconfigured
        // device gets the title "Not Configured".
        return controllerName("C$c") ?: name
    }
    
    fun pinWidget(c: Int) {
        // The new widget gets INVALID_APPWIDGET_ID, and a null device key is passed as an empty
        // string.
        if (selectionListener != null) {
            selectionListener!!.onControllerSelected(
                AppWidgetManager.INVALID_APPWIDGET_ID,
                widgetTitle(c),
                device.id,
                c,
                device.key ?: "",
                StorageHelper.getPhone(),
                device.user_id,
                device.state
            )
        }

    }
}
