/*
 * Shared helpers for the app's screens and network code. The Bundle and JSONObject readers log
 * under the RESTService tag and return null or a caller-supplied default instead of throwing. The
 * toast helpers post to the main looper, and showPopUp assembles an AlertDialog whose buttons are
 * optional. The rest covers hiding the keyboard, asking for the notification permission with
 * NOTIFICATION_PERMISSION_REQUEST_CODE, and a 20-second countdown timer built with
 * secondsToMillis.
 */
package lt.elvavia.smartgate.appswidget.helpers

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.androidnetworking.error.ANError
import java.util.concurrent.TimeUnit
import lt.elvavia.smartgate.appswidget.R
import org.json.JSONException
import org.json.JSONObject

/**
 * A null error leaves the bundle untouched; otherwise the message is stored under "error" and the
 * code under "errorCode".
 */
fun Bundle.addANError(error: ANError?) {
    error?.let { anError ->
        this.putString("error", anError.message)
        this.putInt("errorCode", anError.errorCode)
    }
}

/**
 * The returns inside let leave the whole function, so a missing key and invalid JSON both yield
 * null, each logged with its own message.
 */
fun Bundle.safeJSONObject(key: String): JSONObject? {
    return this.getString(key)?.let {
        try {
            return JSONObject(it)
        } catch (e: JSONException) {
            Log.d("RESTService", "$key parsing JSON failed")
        }
        return null
    } ?: run {
        Log.d("RESTService", "$key parsing JSON failed - no key")
        return null
    }
}

/**
 * A missing key or a value that is not a number makes getInt throw, and defaultValue is returned
 * instead.
 */
fun JSONObject.safeInt(key: String, defaultValue: Int): Int {
    var result = defaultValue
    try {
        result = this.getInt(key)
    } catch (ex: JSONException) {
        Log.d("RESTService", "$key parsing Int error: ${ex.message}")
    }
    return result
}

fun JSONObject.safeString(key: String, defaultValue: String): String {
    var result = defaultValue
    try {
        result = this.getString(key)
    } catch (e: JSONException) {
        Log.d("RESTService", "$key parsing String error")
    }
    return result
}

/**
 * Passed to requestPermissions below; the activity's permission-result callback receives this code
 * back.
 */
const val NOTIFICATION_PERMISSION_REQUEST_CODE = 100
const val STATUS_GET_SEQ_LIMIT = 10

/**
 * Posting to the main looper lets this be called from any thread. A null context shows nothing.
 */
fun Context?.showToast(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT) {
    this?.let { context ->
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, duration).show()
        }
    }
}

fun Context?.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    this?.let { context ->
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, duration).show()
        }
    }
}

/**
 * Each button is added only when its text id is non-null, so with the defaults the dialog shows no
 * buttons.
 */
fun Context.showPopUp(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveButtonText: Int?=null,
    @StringRes negativeButtonText: Int?=null,
    isClickableHtmlInside: Boolean=false,
    layoutInflater: LayoutInflater? = null,
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {}) {

    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    // In this mode the message argument is not used; the text comes from the dialog_message
    // layout, and with a null layoutInflater the dialog has no body.
    if (isClickableHtmlInside) {
        val messageView = layoutInflater?.inflate(R.layout.dialog_message, null)
        messageView?.findViewById<TextView>(R.id.htmlMessageTextView)?.movementMethod = LinkMovementMethod.getInstance()
        builder.setView(messageView)
    } else {
        builder.setMessage(message)
    }

    positiveButtonText?.let {
        builder.setPositiveButton(positiveButtonText) { _, _ ->
            onPositiveClick()
        }
    }

    negativeButtonText?.let {
        builder.setNegativeButton(negativeButtonText) { _, _ ->
            onNegativeClick()
        }
    }
    val dialog = builder.create()
    dialog.show()
}

/**
 * Unlike Activity.hideKeyboard, this does nothing when no view has focus; for an AppCompatActivity
 * receiver Kotlin picks this more specific extension.
 */
fun AppCompatActivity.hideKeyboard() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    //Find the currently focused view, so we can grab the correct window token from it.
    val view: View? = this.currentFocus
    view?.let {
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Activity.requestPermission() {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so on older versions
    // nothing is requested.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), NOTIFICATION_PERMISSION_REQUEST_CODE)
    }
}

/**
 * Counts down 20 seconds in 1-second ticks with no per-tick work, and does nothing until the
 * caller calls start().
 */
fun getDefaultTimer(onFinish: () -> Unit): CountDownTimer {
    return object : CountDownTimer(
        20L.secondsToMillis(),
        1L.secondsToMillis()
    ) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() { onFinish() }
    }
}

/**
 * For example, 20L becomes 20000.
 */
fun Long.secondsToMillis(): Long = TimeUnit.SECONDS.toMillis(this)
