/*
 * Drives the login screen: credentials and the auto-login flag are preloaded from StorageHelper,
 * and login checks them and privacy consent before calling the repository in viewModelScope. A
 * non-null device list is saved as JSON, LoginHelper.login runs, and credentials are stored only
 * when auto-login is on. isLogging exposes progress as LiveData; results received as an
 * APIResultCallbackInterface are logged and forwarded to loginListener.
 */
package lt.elvavia.smartgate.appswidget.ui.login

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.launch
import lt.elvavia.smartgate.appswidget.communication.APIResultCallbackInterface
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.communication.LoginHelper
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import org.json.JSONArray
import org.json.JSONException

class LoginViewModel @Inject constructor(private val repository: GatesRepository) : ViewModel(),
    APIResultCallbackInterface {
    var autoLogin: Boolean
    var password: String
    var phone: String
    var acceptGDPR: Boolean = false
    var loginListener: APIResultCallbackInterface? = null

    /**
     * Assigns the properties declared without initializers, so saved values are present once the
     * view model exists.
     */
    init {
        phone = StorageHelper.getPhone()
        password = StorageHelper.getPsw()
        autoLogin = StorageHelper.getAutoLogin()
    }

    val isLogging: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    fun login(onError: (error: String) -> Unit, onSuccess: () -> Unit) {
        // Empty phone or password is rejected before the consent check, so the generic message
        // wins when both apply.
        if (password.isNotEmpty() && phone.isNotEmpty()) {
            if (!acceptGDPR) {
                onError("Please, accept Privacy Policy")
            } else {
                isLogging.value = true
                // Saved before the request so the check after success reads back this choice: with
                // autoLogin false, credentials are not stored.
                StorageHelper.saveAutoLogin(autoLogin)
                viewModelScope.launch {
                    repository.login(phone, password, { error ->
                        onError(error.msg ?: "Please, check your login details")
                        isLogging.value = false
                    }, { response ->
                        response?.let { devices ->
                            StorageHelper.saveDevices(JSONArray(Gson().toJson(devices)))
                            LoginHelper.login()
                            if (StorageHelper.getAutoLogin()) {
                                StorageHelper.saveLogin(phone, password)
                            }
                            onSuccess()
                        } ?: run {
                            isLogging.value = false
                        }
                    })
                }
            }
        } else {
            onError("Please, check your login details")
        }
    }

    @Throws(JSONException::class)
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        Log.d("LoginViewModel", "onReceiveResult $resultCode")
        // 0 means the login succeeded, -1 means it failed
        when (resultCode) {
            0 -> {
                isLogging.value = false
                resultData?.let {
                    // Parsing here can throw JSONException, which this method declares.
                    Log.d("LoginViewModel", "devices in resultdata: " + JSONArray(it.getString("devices")))
                    Log.d("LoginViewModel", "devices  in savedData: " + StorageHelper.getDevices())
                }
            }

            -1 -> {
                isLogging.value = false
                resultData?.getString("error")?.let { Log.d("LoginViewModel", it) }
                Log.d("LoginViewModel", "Unknown Error on login")
            }
        }
        // Forwarded for every result code, including ones other than 0 and -1, after local
        // handling.
        loginListener?.onReceiveResult(resultCode, resultData)
    }
}
