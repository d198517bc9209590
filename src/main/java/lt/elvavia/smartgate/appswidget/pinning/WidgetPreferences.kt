package lt.elvavia.smartgate.appswidget.pinning

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONObject

/** Controls widgets definition preferences
 *
 * Stored preferences are needed for actions (gate open/close), since only Views are updatable.
 * Elements are retrieved using widget index.
 */
class WidgetPreferences(context: Context) {
    /**
     * One private file holds every widget; keys are prefixed with the widget id, e.g. widget 42
     * stores its name under "42_widget_name".
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(
        "elvavia_widget_preferences", Context.MODE_PRIVATE)

    /** Set widget values
     *
     * @param widgetId Widget index
     * @param name widget display name
     * @param deviceId Server defined device ID
     * @param controller Widget controller (device may have more than one)
     * @param key  used for working with CMDs
     * @param phone phone number
     * @param userId user id
     * @param online State of controller 1 - ON 0 - OFF
     */
    fun setWidgetValues(widgetId: Int, name: String, deviceId: String, controller: Int, key: String, phone: String, userId: String, online: Int = 1) {
        // Only name, device id and controller are logged; key, phone and user id stay out of the
        // log.
        Log.d("RESTServiceWP", "setWidgetValues widgteId: $widgetId $name $deviceId $controller")
        val pref = preferences.edit()
        pref.putString("${widgetId}_widget_name", name)
        pref.putString("${widgetId}_widget_deviceId", deviceId)
        pref.putInt("${widgetId}_widget_controlId", controller)
        pref.putString("${widgetId}_widget_deviceKey", key)
        pref.putString("${widgetId}_widget_phone", phone)
        pref.putString("${widgetId}_widget_userid", userId)
        pref.putInt("${widgetId}_widget_online", online)
        // commit() writes synchronously, so values are on disk before the receiver asks the
        // provider to redraw.
        pref.commit()
    }

    /** Get widget name
     *
     * @param widgetId Widget index
     * @return widget display name
     */
    fun getWidgetName (widgetId: Int): String? {
        return preferences.getString("${widgetId}_widget_name", null);
    }

    /** Get Server defined device ID
     *
     * @param widgetId Widget index
     * @return Server defined device ID
     */
    fun getDeviceId(widgetId: Int): String? {
        return preferences.getString("${widgetId}_widget_deviceId", null);
    }


    /** Get Widget controller
     *
     * @param widgetId Widget index
     * @return controller number (1, 2). Default - 1
     */
    fun getController(widgetId: Int): Int {
        // Unknown or removed widgets report controller 1, not an error value.
        return preferences.getInt("${widgetId}_widget_controlId", 1);
    }

    /** Get Widget key - needed for CMDs
     *
     * @param widgetId Widget index
     * @return Key used for contacting device
     */
    fun getDeviceKey(widgetId: Int): String? {
        return preferences.getString("${widgetId}_widget_deviceKey", null);
    }

    /** Get Widget phone settings
     *
     * @param widgetId Widget index
     * @return phone number
     */
    fun getWidgetPhone(widgetId: Int): String? {
        return preferences.getString("${widgetId}_widget_phone", null);
    }


    /** Get Widget user id
     *
     * @param widgetId Widget index
     * @return user id
     */
    fun getUserId(widgetId: Int): String? {
        return preferences.getString("${widgetId}_widget_userid", null);
    }

    /** Get Widget controller On/OFF state
     *
     * @param widgetId Widget index
     * @return Int: 0 - in error, 1 - widget is operational
     */
    fun getOnline(widgetId: Int):Int {
        // Default is 1, so a widget with no stored state reads as operational rather than off.
        return preferences.getInt("${widgetId}_widget_online", 1)
    }


    /** Set Widget controller On/OFF state
     *
     * @param widgetId Widget index
     * @param value 0 - in error, 1 - widget is operational
     */
    fun setOnline(widgetId: Int, value: Int) {
        val pref = preferences.edit()
        pref.putInt("${widgetId}_widget_online", value)
        // Synchronous write, as in setWidgetValues, so the next read sees the new state.
        pref.commit()
    }

    /** Get JSON object with all widgetId data
     *
     * @param widgetId Widget index
     * @return Json Object with widget data
     */
    fun getWidgetData(widgetId: Int): JSONObject {
        // Absent values become empty strings, so every key is always present in the JSON even for
        // an unknown widget id.
        val jsonObject = JSONObject()
        jsonObject.put("widgetId", widgetId)
        jsonObject.put("userId", getUserId(widgetId) ?: "")
        jsonObject.put("key", getDeviceKey(widgetId) ?: "")
        jsonObject.put("deviceId", getDeviceId(widgetId) ?: "")
        return jsonObject
    }

    /** Remove given widgetId data
     *
     * @param widgetId Widget index
     */
    fun removeWidget(widgetId: Int) {
        // Must list the same seven suffixes as setWidgetValues; a suffix missed here would stay in
        // the file after the widget is deleted.
        val pref = preferences.edit()
        pref.remove("${widgetId}_widget_name")
        pref.remove("${widgetId}_widget_deviceId")
        pref.remove("${widgetId}_widget_controlId")
        pref.remove("${widgetId}_widget_deviceKey")
        pref.remove("${widgetId}_widget_phone")
        pref.remove("${widgetId}_widget_online")
        pref.remove("${widgetId}_widget_userid")
        // apply() is asynchronous, unlike the commit() used when writing.
        pref.apply()
    }
}
