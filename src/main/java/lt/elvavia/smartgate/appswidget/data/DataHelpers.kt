/*
 * Builds Bundles that describe a gate widget result, each holding widgetId, controller and a JSON
 * result string. One overload serializes an OpenResponse with Gson and can attach an ANError. The
 * others build a small JSON object with a state, optionally adding an error code and message.
 */
package lt.elvavia.smartgate.appswidget.data

import android.os.Bundle

import com.androidnetworking.error.ANError
import com.google.gson.Gson

import lt.elvavia.smartgate.appswidget.helpers.addANError

import org.json.JSONObject

/**
 * Here controller comes before widgetId, while the other overloads take them in the reverse order.
 */
fun widgetBundle(
    controller: Int,
    widgetId: Int,
    openResponse: OpenResponse,
    errorCode: Int? = null,
    errorMessage: String? = null,
): Bundle {
    val bundle = Bundle()

    bundle.putInt("widgetId", widgetId)
    bundle.putInt("controller", controller)
    bundle.putString("result", Gson().toJson(openResponse))

    // The error is attached only when errorCode is non-null; an errorMessage on its own is
    // ignored.
    errorCode?.let {
        val error = ANError(errorMessage)
        error.errorCode = errorCode

        bundle.addANError(error)
    }

    return bundle
}

fun widgetBundle(widgetId: Int, controller: Int, state: Int): Bundle {
    val newBundle = Bundle()

    val resultObject = JSONObject()
    resultObject.put("state", state)

    newBundle.putString("result", resultObject.toString())
    newBundle.putInt("controller", controller)
    newBundle.putInt("widgetId", widgetId)

    return newBundle
}

fun widgetBundle(
    widgetId: Int,
    controller: Int,
    state: Int,
    errorMessage: String?,
    errorCode: Int?,
): Bundle {
    val newBundle = Bundle()

    val resultObject = JSONObject()
    resultObject.put("state", state)
    // JSONObject.put with a null value removes the key, so a null errorCode or errorMessage is
    // simply absent from the result.
    resultObject.put("errorCode", errorCode)
    resultObject.put("errorMessage", errorMessage)

    newBundle.putString("result", resultObject.toString())
    newBundle.putInt("controller", controller)
    newBundle.putInt("widgetId", widgetId)

    return newBundle
}
