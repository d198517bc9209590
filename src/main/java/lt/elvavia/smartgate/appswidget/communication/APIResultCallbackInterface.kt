/*
 * Callback contract that receives an integer result code and an optional Bundle; implementations
 * may throw JSONException.
 */
package lt.elvavia.smartgate.appswidget.communication

import android.os.Bundle

import org.json.JSONException

interface APIResultCallbackInterface {
    @Throws(JSONException::class)
    fun onReceiveResult(resultCode: Int, resultData: Bundle?)
}
