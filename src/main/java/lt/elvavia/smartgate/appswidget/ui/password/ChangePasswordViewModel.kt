/*
 * Validates the entered old, new and confirmation passwords, then asks the repository to change
 * the password for the stored phone, with isLogging showing progress. Validation messages and the
 * start signal go to the UI handler. The repository's first callback carries failures and its
 * second carries the device list. On success, the devices and the new login are saved to
 * StorageHelper before loginListener gets result code 0. onReceiveResult logs results passed in
 * from elsewhere, clears isLogging and forwards every code to loginListener.
 */
package lt.elvavia.smartgate.appswidget.ui.password

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import com.google.gson.Gson

import kotlinx.coroutines.launch

import lt.elvavia.smartgate.appswidget.communication.APIResultCallbackInterface
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.data.StorageHelper

import org.json.JSONArray

class ChangePasswordViewModel @Inject constructor(private val repository: GatesRepository) :
    ViewModel(), APIResultCallbackInterface {
    /**
     * Busy flag watched by the UI; it is set true before the request and cleared by either
     * repository callback or by the catch block.
     */
    val isLogging: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    var loginListener: APIResultCallbackInterface? = null
    var uiListener: ChangePasswordUIHandler? = null
    /**
     * Read once when the view model is created, so a phone saved later is not picked up here.
     */
    var phone: String = StorageHelper.getPhone()
    var oldPassword: String = ""
    var newPassword: String = ""
    var confirmPassword: String = ""

    /**
     * Checks run in order and stop at the first failure, so only one message is shown per attempt.
     */
    fun login() {
        if (oldPassword.isEmpty()) {
            uiListener?.notify("Enter Old Password")
            return
        }
        if (newPassword.isEmpty()) {
            uiListener?.notify("Enter New Password")
            return
        }

        if (confirmPassword.isEmpty()) {
            uiListener?.notify("Enter Confirmation Password")
            return
        }

        if (newPassword != confirmPassword) {
            uiListener?.notify("New and Confirmation passwords do not match")
            return
        }

        if (!passwordIsOk(newPassword)) {
            uiListener?.notify("New Password should be 6 to 8 characters long")
            return
        }

        if (!passwordIsOk(newPassword)) {
            uiListener?.notify("Confirmation Password should be 6 to 8 characters long")
            return
        }

        uiListener?.onChangeStart()


        if (oldPassword.isNotEmpty() && phone.isNotEmpty() && newPassword.isNotEmpty()) {
            isLogging.value = true
            viewModelScope.launch {
                try {
                    // In the first lambda, a null error only clears the busy flag, while an error
                    // without msg falls back to a generic text.
                    repository.changePassword(phone, oldPassword, newPassword, {
                        if (it != null) {
                            uiListener?.notify(it.msg ?: "Please, check your login details")
                        }
                        isLogging.value = false
                    }, { devices ->
                        val res = Bundle()
                        // The bundle holds the devices' toString text, not the Gson JSON that is
                        // stored below.
                        res.putString("devices", devices.toString())

                        // Devices pass through Gson so that StorageHelper receives a JSONArray.
                        StorageHelper.saveDevices(JSONArray(Gson().toJson(devices)))
                        StorageHelper.saveLogin(phone, newPassword)
                        isLogging.value = false
                        // Result code 0 reports a successful change
                        loginListener?.onReceiveResult(0, res)

                    })
                } catch (e: Exception) {
                    // An exception thrown by changePassword shows the generic message and clears
                    // the busy flag.
                    uiListener?.notify("Please, check your login details")
                    isLogging.value = false
                }
            }
        }
    }

    /**
     * Accepts lengths 4 through 8, so "abc" (3) fails, "abcd" (4) and "abcdefgh" (8) pass, and 9
     * characters fail.
     */
    fun passwordIsOk(password: String): Boolean {
        return password.length > 3 && password.length < 9
    }

    /**
     * Code 0 is treated as success and -1 as failure; any other code skips both branches but is
     * still forwarded.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        Log.d("ChangePasswordViewModel", "onReceiveResult $resultCode")
        when (resultCode) {
            0 -> {
                isLogging.value = false
                if (resultData != null) {
                    Log.d(
                        "ChangePasswordViewModel",
                        "devices in resultdata: ${JSONArray(resultData.getString("devices"))}"
                    )
                    Log.d(
                        "ChangePasswordViewModel",
                        "devices  in savedData: ${StorageHelper.getDevices()}"
                    )
                }
            }
            -1 -> {
                isLogging.value = false
                if (resultData != null) {
                    // The error text is read from the "error" key and is only logged.
                    val err = resultData.getString("error")
                    if (err != null) {

                        Log.d("ChangePasswordViewModel", err)
                    }

                }
                Log.d("ChangePasswordViewModel", "Could not change password")
            }
        }
        // Runs after the local handling for every code, including unknown ones.
        loginListener?.onReceiveResult(resultCode, resultData)
    }
}
