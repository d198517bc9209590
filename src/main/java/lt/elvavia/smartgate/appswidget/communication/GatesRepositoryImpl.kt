/*
 * Wraps the gate web API behind the GatesRepository interface: each method calls ApiService, then
 * turns the Retrofit response into either a callback or a nullable result, with GateError values
 * describing failures. Login and password change share one endpoint and read the body first as a
 * device list, then as a GenericResponse error. Status and open requests first look up the
 * device's auth token among the devices kept by StorageHelper. refreshStatuses and refreshWidgets
 * loop over stored devices or widget JSON and call syncGetDeviceStatus for each. Across the status
 * and open calls, an UnknownHostException becomes noInternetError and other exceptions become
 * genericError.
 */
package lt.elvavia.smartgate.appswidget.communication

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.UnknownHostException
import javax.inject.Inject
import lt.elvavia.smartgate.appswidget.base.Analytics
import lt.elvavia.smartgate.appswidget.data.DeviceStatus
import lt.elvavia.smartgate.appswidget.data.GateError
import lt.elvavia.smartgate.appswidget.data.GenericResponse
import lt.elvavia.smartgate.appswidget.data.LoginResponse
import lt.elvavia.smartgate.appswidget.data.OpenResponse
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.helpers.safeInt
import lt.elvavia.smartgate.appswidget.helpers.safeString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class GatesRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    @ApplicationContext private val context: Context,
    private val analytics: Analytics
) : GatesRepository {

    private val tag = "GatesRepositoryImpl"

    init {
        Log.d(tag, "GatesRepositoryImpl init called")
        // Every method below reads StorageHelper (getUuid, deviceList, saveDevice), so setup runs
        // here at construction, before any method can be called.
        StorageHelper.setup(context)
    }

    override suspend fun login(
        phone: String,
        password: String,
        onError: (GateError) -> Unit,
        onSuccess: (List<LoginResponse>) -> Unit
    ) {
        // Any exception thrown by the call itself is reported as connectionError, whatever its
        // cause.
        var response: Response<*>
        try {
            response =
                apiService.login(phone, password, null, StorageHelper.getUuid())
        } catch (e: Exception) {
            onError(GateError.connectionError())
            return
        }

        // A non-2xx status gives genericError without reading the error body.
        if (!response.isSuccessful) {
            onError(GateError.genericError())
            return
        }

        val responseJson: String? = try {
            // The body is turned back into JSON so that, if it is not a device list, it can be
            // reparsed below as a GenericResponse.
            Gson().toJson(response.body())
        } catch (e: Exception) {
            onError(GateError.connectionError())
            return
        }

        try {
            // Because of type erasure this cast only checks that the body is a List; a JSON object
            // body fails here and drops to the error parsing below, but list elements are not
            // checked.
            val data = (response.body() as List<LoginResponse>)
            // Login analytics is recorded only on the device-list path.
            analytics.logLogin()
            onSuccess(data)
            return
        } catch (_: Exception) {
        }

        // The body was not a device list, so try reading it as an error response
        try {
            val genericResponse = Gson().fromJson(responseJson, GenericResponse::class.java)
            if (genericResponse != null) {
                // If the parsed response has no error, the !! throws and the catch below reports
                // genericError with that exception's message.
                onError(genericResponse.error!!)
            } else {
                onError(GateError.genericError())
            }
            return
        } catch (e: Exception) {
            // The nested try makes a second failure while reporting fall back to connectionError.
            try {
                onError(GateError.genericError(e.message))
            } catch (e: Exception) {
                onError(GateError.connectionError())
            }
        }
    }

    /**
     * Same flow as login, but with newPassword sent, no analytics, and a GenericResponse without
     * an error reported directly as genericError instead of through an exception.
     */
    override suspend fun changePassword(
        phone: String,
        password: String,
        newPassword: String?,
        onError: (GateError) -> Unit,
        onSuccess: (List<LoginResponse>) -> Unit
    ) {
        var response: Response<*>
        try {
            response =
                apiService.login(phone, password, newPassword, StorageHelper.getUuid())
        } catch (e: Exception) {
            onError(GateError.connectionError())
            return
        }

        if (!response.isSuccessful) {
            onError(GateError.genericError())
            return
        }

        val data = response.body()
        var responseJson: String? = null
        try {
            responseJson = Gson().toJson(data)
        } catch (e: Exception) {
            onError(GateError.connectionError())
            return
        }

        try {
            onSuccess(data as List<LoginResponse>)
            return
        } catch (_: Exception) {
        }
        try {
            val genericResponse = Gson().fromJson(responseJson, GenericResponse::class.java)
            val error = genericResponse?.error
            if (error != null) {
                onError(error)
            } else {
                onError(GateError.genericError())
            }
            return
        } catch (e: Exception) {
            try {
                onError(GateError.genericError(e.message))
            } catch (e: Exception) {
                onError(GateError.connectionError())
            }
        }
    }

    override suspend fun syncGetDeviceStatus(
        deviceId: String,
        key: String,
        userId: String,
        seq: String?,
        onError: (GateError) -> Unit
    ): DeviceStatus? {
        // An empty key returns null at once, with no request and no onError call.
        if (key.isEmpty()) return null
        var authToken = ""
        // The token comes from the first stored device whose id matches; entries that fail to
        // parse are skipped, and if none match the request is still sent with an empty token.
        for (device in StorageHelper.deviceList()) {
            try {
                val d = Gson().fromJson(device.toString(), LoginResponse::class.java)
                if (d.id == deviceId) {
                    authToken = d.auth_token ?: "";
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val response = try {
            apiService.getDeviceStatus(
                deviceId = deviceId,
                key = key,
                userId = userId,
                authToken = authToken,
                seq = seq
            )
        } catch (e: Exception) {
            if (e is UnknownHostException) {
                onError(GateError.noInternetError())
            } else {
                onError(GateError.genericError())
            }
            return null
        }
        // The outer catch covers exceptions raised while reading the response status or body.
        try {
            if (!response.isSuccessful) {
                onError(GateError.genericError())
                return null
            }

            try {
                val responseData = response.body()
                // An error in the body takes priority over any state it also carries.
                if (responseData?.error != null) {
                    onError(responseData.error)
                    return null
                }
                // A state of -1 or null returns null without calling onError, so a null result
                // with no error callback means the device gave no usable state.
                if (responseData?.state == -1) return null
                if (responseData?.state == null) return null
                return responseData
            } catch (e: Exception) {
                onError(GateError.genericError(e.message))
                return null
            }
        } catch (e: Exception) {
            if (e is UnknownHostException) {
                onError(GateError.noInternetError())
            } else {
                onError(GateError.genericError())
            }
            return null
        }
    }

    /**
     * Returns true only when every stored device with a non-empty id, key and user_id got a status
     * that was saved; devices missing any of these are skipped and do not affect the result, so an
     * empty list gives true.
     */
    override suspend fun refreshStatuses(onLogoutRequested: () -> Unit): Boolean {
        // Error codes 19 and 7 ask the caller to log out
        val onError: (GateError) -> Unit = { gateError ->
            when (gateError.code) {
                // onLogoutRequested can fire once for each device whose request fails with one of
                // these codes.
                19 -> onLogoutRequested()
                7 -> onLogoutRequested()
            }
        }
        var statusSaved = true
        for (device in StorageHelper.deviceList()) {
            try {
                val d = Gson().fromJson(device.toString(), LoginResponse::class.java)
                if (d.id.isNotEmpty() && d.key.isNotEmpty() && d.user_id.isNotEmpty()) {
                    val status = syncGetDeviceStatus(d.id, d.key, d.user_id, null, onError)
                    if (status != null) {
                        try {
                            // The status is serialized and the device id is put in, overwriting
                            // any id field the status had, before it is handed to saveDevice.
                            val jsonObject = JSONObject(Gson().toJson(status))
                            jsonObject.put("id", d.id)
                            Log.d(tag, "Saving device status for device ID: ${d.id}")
                            StorageHelper.saveDevice(jsonObject)
                        } catch (e: Exception) {
                            Log.e(tag, "Error parsing device data during refresh: ${e.message}")
                            e.printStackTrace()
                            statusSaved = false
                        }
                    }
                    // A null status counts as failure even though nothing was thrown.
                    statusSaved = statusSaved && status != null
                }
            } catch (e: Exception) {
                Log.e(tag, "Error parsing device data during refresh: ${e.message}")
                e.printStackTrace()
                statusSaved = false
            }
        }
        return statusSaved
    }

    /**
     * widgets is a JSON array string; each element's deviceId, key, userId and widgetId are read,
     * and onSuccess is always called, with either code 220 or 221.
     */
    override suspend fun refreshWidgets(
        widgets: String,
        onSuccess: (Pair<JSONArray, Int>) -> Unit
    ) {
        val widgetsArray: JSONArray
        try {
            Log.d(tag, "refreshWidgets: ${widgets.length}")
            widgetsArray = JSONArray(widgets)
            Log.d(tag, "refreshWidgets widget: ${widgetsArray.length()}")

            val updatedWidgets = JSONArray()
            for (i in 0 until widgetsArray.length()) {
                try {
                    val widget = widgetsArray.getJSONObject(i)
                    val deviceId = widget.safeString("deviceId", "")
                    val key = widget.safeString("key", "")
                    val userId = widget.safeString("userId", "")
                    // No seq is sent and errors are ignored, so a widget missing its key yields ""
                    // and syncGetDeviceStatus returns null without any request.
                    val status = syncGetDeviceStatus(deviceId, key, userId, onError = {})
                    // A null status or state maps to -1 and is left out; for example widgetId 5
                    // with state 1 adds {"widgetId":5,"state":1}.
                    if ((status?.state ?: -1) >= 0) {
                        val updatedWidget = JSONObject()
                        // A missing widgetId is written as 0.
                        updatedWidget.put("widgetId", widget.safeInt("widgetId", 0))
                        updatedWidget.put("state", status?.state)
                        updatedWidgets.put(updatedWidget)
                    }
                } catch (e: JSONException) {
                    Log.d(tag, "handleActionRefreshWidgets error $e")
                    // A JSON error on any single widget discards the entries gathered so far and
                    // reports an empty array with 221.
                    onSuccess(Pair(JSONArray(), 221))
                    return
                }
            }
            // Widget analytics is logged only when at least one widget got a state, with that
            // count.
            if (updatedWidgets.length() > 0) analytics.logHasWidget(updatedWidgets.length().toLong())
            // 220 reports success, 221 a failure
            onSuccess(Pair(updatedWidgets, 220))
            return
        } catch (e: JSONException) {
            Log.d(tag, "handleActionRefreshWidgets error $e")
            onSuccess(Pair(JSONArray(), 221))
            return
        }
    }

    override suspend fun sendOpen(
        deviceId: String,
        key: String,
        controllerNr: Int,
        phone: String,
        onError: (GateError) -> Unit
    ): OpenResponse? {
        // Same auth token lookup as syncGetDeviceStatus; if no stored device matches, an empty
        // token is sent.
        var authToken = ""
        for (device in StorageHelper.deviceList()) {
            try {
                val d = Gson().fromJson(device.toString(), LoginResponse::class.java)
                if (d.id == deviceId) {
                    authToken = d.auth_token ?: ""; break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Builds the request body by hand; for example controllerNr 2 puts "2;" followed by the
        // phone value into the OPN field under vars.
        val vars = "{\"vars\":{\"OPN\":\"$controllerNr;$phone\"}}"

        val response = try {
            apiService.sendOpen(
                deviceId = deviceId,
                key = key,
                authToken = authToken,
                body = vars
            )
        } catch (e: Exception) {
            if (e is UnknownHostException) {
                onError(GateError.noInternetError())
            } else {
                onError(GateError.genericError())
            }
            return null
        }
        try {
            if (response.isSuccessful) {
                try {
                    val responseData = response.body()
                    // The open is logged for any 2xx response, before the body is checked for an
                    // error.
                    analytics.logOpenGate()
                    // A null body is returned as null without calling onError.
                    if (responseData != null && responseData.error != null) {
                        onError(responseData.error)
                        return null
                    }
                    return responseData
                } catch (e: JSONException) {
                    Log.e(tag, "Error parsing JSON: ${e.message}")
                    onError(GateError.genericError(e.message))
                    return null
                }
            } else {
                Log.d(tag, response.errorBody().toString())
                // A non-2xx status gives genericError after the log line.
                onError(GateError.genericError())
                return null
            }
        } catch (e: Exception) {
            if (e is UnknownHostException) {
                onError(GateError.noInternetError())
            } else {
                onError(GateError.genericError())
            }
            return null
        }
    }
}
