package lt.elvavia.smartgate.appswidget.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Process-wide store backed by one SharedPreferences file; every accessor returns a default
 * (empty, false, null) until setup has supplied a context.
 */
object StorageHelper {

    private const val PREFS_BASE = "lt.elvavia.smargate.appswidget"
    private const val PREFS_LOGIN_AUTOLOGIN = "autologin"
    private const val PREFS_LOGIN_USERNAME = "username"
    private const val PREFS_LOGIN_PASSWORD = "password"
    private const val PREFS_LOGIN_VENDOR_ID = "vendorid"
    private const val PREFS_LOGIN_DEVICE_ID = "id"
    private const val PREFS_LOGIN_DEVICE_STATUS = "devicestatus"
    private const val PREFS_LOGIN_DEVICE_LIST = "deviceslist"

    var context: Context? = null

    fun setup(c: Context) {
        // The first context wins; later calls are ignored, so pass the application context to
        // avoid holding an activity.
        if (context == null)
            context = c
    }

    fun clear() {
        // Keeps the stored phone so it can be shown again, but drops the password and cached
        // device list.
        saveLogin(getPhone(), "")
        saveAutoLogin(false)
        saveDevices(null)
    }

    private val sharedPreferences: SharedPreferences?
        get() = context?.getSharedPreferences(PREFS_BASE, Context.MODE_PRIVATE)

    private fun getString(key: String): String = sharedPreferences?.getString(key, "") ?: ""

    private fun setString(key: String, value: String) {
        sharedPreferences?.edit()?.apply {
            putString(key, value)
            apply()
        }
    }

    private fun getBoolean(key: String): Boolean = sharedPreferences?.getBoolean(key, false) ?: false

    private fun contains(key: String) = sharedPreferences?.contains(key) ?: false

    private fun setBoolean(key: String, value: Boolean) {
        sharedPreferences?.edit()?.apply {
            putBoolean(key, value)
            apply()
        }
    }

    fun saveLogin(phone: String, psw: String) {
        sharedPreferences?.edit()?.apply {
            putString(PREFS_LOGIN_USERNAME, phone)
            putString(PREFS_LOGIN_PASSWORD, psw)
            apply()
        }
    }

    fun getPhone() = getString(PREFS_LOGIN_USERNAME)
    /**
     * Autologin defaults to true when the key was never written; only an explicit
     * saveAutoLogin(false) turns it off.
     */
    fun getAutoLogin(): Boolean = !contains(PREFS_LOGIN_AUTOLOGIN) || getBoolean(PREFS_LOGIN_AUTOLOGIN)
    fun saveAutoLogin(value: Boolean) = setBoolean(PREFS_LOGIN_AUTOLOGIN, value)
    fun getPsw() = getString(PREFS_LOGIN_PASSWORD)
    fun getUuid(): String{
        val uuidString = getString(PREFS_LOGIN_VENDOR_ID)
        if (uuidString.isEmpty()){
            // Generated once and persisted, so later calls return the same id until the preference
            // is removed.
            return UUID.randomUUID().toString().also { setString(PREFS_LOGIN_VENDOR_ID, it) }
        }
        return uuidString;
    }

    /**
     * Saves a list of devices as a JSON array in SharedPreferences.
     *
     * @param devices The JSONArray containing device objects. If null, an empty string is saved.
     */
    fun saveDevices(devices: JSONArray?) {
        try {
            // A null list is stored as an empty string, which getDevices reads back as an empty
            // array.
            devices?.let { setString(PREFS_LOGIN_DEVICE_LIST, it.toString()) } ?: setString(PREFS_LOGIN_DEVICE_LIST, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Retrieves the stored list of devices as a JSONArray from SharedPreferences.
     * If no devices are stored or an error occurs, returns an empty JSONArray.
     *
     * @return JSONArray containing saved devices.
     */
    fun getDevices(): JSONArray {
        return try {
            val json = sharedPreferences?.getString(PREFS_LOGIN_DEVICE_LIST, "")
            if (json.isNullOrEmpty()) {
                JSONArray()
            } else {
                try {
                    JSONArray(json)
                } catch (e: Exception) {
                    // Fallback for values that are not valid JSON: they are rewritten by
                    // convertStringToJSONString and parsed again. If that fails too, the outer
                    // catch returns an empty array.
                    JSONArray(convertStringToJSONString(json))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            JSONArray()
        }
    }

    /**
     * Retrieves the list of devices as a List<JSONObject>.
     * If no devices are stored, returns an empty list.
     *
     * @return List<JSONObject> containing device information.
     */
    fun deviceList(): List<JSONObject> {
        return try {
            // A non-object element makes getJSONObject throw, which yields an empty list.
            getDevices().let { jsonArray ->
                (0 until jsonArray.length()).map { index ->
                    jsonArray.getJSONObject(index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Saves device status information for a specific device.
     *
     * @param device JSONObject containing device information, expected to have an "id" field.
     */
    fun saveDevice(device: JSONObject) {
        try {
            val id = device.optString("id")
            Log.d("StorageHelper", "Attempting to save device with ID: $id")
            Log.d("StorageHelper", "Device JSON: $device")

            if (id.isNotEmpty()) {
                val deviceString = device.toString()
                // Each device status gets its own key, e.g. id "42" is stored under
                // "devicestatus42".
                val key = PREFS_LOGIN_DEVICE_STATUS + id
                Log.d("StorageHelper", "Saving device status with key: $key")
                setString(key, deviceString)
                Log.d("StorageHelper", "Device status saved successfully")
            } else {
                Log.e("StorageHelper", "Device ID is empty, cannot save device status")
            }
        } catch (e: Exception) {
            Log.e("StorageHelper", "Error saving device: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Retrieves the stored status of a specific device by its ID.
     *
     * @param deviceId The ID of the device to retrieve.
     * @return JSONObject representing the device status, or null if not found or an error occurs.
     */
    fun device(deviceId: String): JSONObject? {
        return try {
            val json = sharedPreferences?.getString(PREFS_LOGIN_DEVICE_STATUS + deviceId, "")
            if (json.isNullOrEmpty()) {
                null
            } else {
                try {
                    JSONObject(json)
                } catch (e: Exception) {
                    try {
                        // Second attempt after rewriting the text, mirroring getDevices; any
                        // failure ends as null.
                        JSONObject(convertStringToJSONString(json))
                    } catch (e1: Exception) {
                        null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Converts a string representation of a device into a JSON-compatible format.
     *
     * @param deviceText The string representation of the device data.
     * @return A JSON-compatible string.
     */
    fun convertStringToJSONString(deviceText: String): String {
        // First stage: structural cleanup
        var jsonish = deviceText.trim()
            .replace("DeviceStatus(", "{")
            .replace("History(", "{")
            .replace("Alarm(", "{")
            .replace("Vars(", "{")
            .replace("Value(", "{")
            .replace("Names(", "{")
            .replace(")", "}")
            .replace("=", ":") // Z="x" -> Z:"x"
            .replace("=[", ":[")
        println("---- Intermediate JSON-ish ----")
        println(jsonish)

        // Force string values where syntax was ambiguous
        jsonish = Regex("(CLK:)([^,}\\]]+)").replace(jsonish) { m ->
            val key = m.groupValues[1]
            val v = m.groupValues[2].trim()
            // Numbers and null stay bare; anything else is quoted, e.g. CLK:12:30 becomes
            // CLK:"12:30", while CLK:5 stays CLK:5.
            if (v == "null" || v.matches(Regex("-?\\d+(\\.\\d+)?"))) key + v
            else "$key\"$v\""
        }
        jsonish = Regex("(time:)([^,}\\]]+)").replace(jsonish) { m ->
            val key = m.groupValues[1]
            val v = m.groupValues[2].trim()
            if (v == "null" || v.matches(Regex("-?\\d+(\\.\\d+)?"))) key + v
            else "$key\"$v\""
        }
        // convert leading numeric keys after { or , into "key":
        jsonish = Regex("([\\{,])(\\d+):").replace(jsonish) { m -> "${m.groupValues[1]}\"${m.groupValues[2]}\":" }

        println("===== JSON-ish =====")
        println(jsonish)

        return jsonish

    }

    /**
     * Returns null rather than an empty list when parsing fails. A new Gson instance is created
     * for each element.
     */
    fun getDevicesAsLoginResponses(): List<LoginResponse>? {
        return try {
            getDevices().let { jsonArray ->
                (0 until jsonArray.length()).map { index ->
                    Gson().fromJson(jsonArray.getJSONObject(index).toString(), LoginResponse::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
