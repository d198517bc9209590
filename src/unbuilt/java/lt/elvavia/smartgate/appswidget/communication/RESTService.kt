/*
 * Runs a gate widget's server calls on the IntentService worker thread, handling one queued intent
 * at a time, and reports each outcome through the ResultReceiver carried in that intent. Callers
 * use the companion's start functions, which pack an action string and extras into an intent;
 * onHandleIntent switches on the action and calls APIManager, reading APIManager.lastError when a
 * call returns null. onCreate runs before any intent is handled: it shares the service context
 * with the provider, initializes the networking library and moves the service to the foreground.
 * Device lists and statuses fetched here are written through the provider's saveItem.
 */
package lt.elvavia.smartgate.appswidget.communication

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.os.StrictMode
import android.util.Log

import androidx.core.app.NotificationCompat

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError

import lt.elvavia.smartgate.appswidget.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 *
 */
class RESTService : IntentService("ElvaviaGatesRESTService") {
    /**
     * Fetches a status for each stored device that has string id, key and user_id fields, and
     * saves it under "devicestatus" plus the id taken from the response. Returns false if any
     * getStatus call returned null, and true otherwise, including for a null or empty device list.
     * Example: three devices, one without a key and one whose status call fails gives false, with
     * one status saved.
     */
    fun refreshDeviceStatuses(): Boolean {
        var result = true
        val devices = ElvaviaGatesProvider.getDevices()
        devices?.let {
            for (i in 0 until devices.length()) {
                val device = devices.getJSONObject(i)
                val id = device.opt("id") as? String
                val key = device.opt("key") as? String
                val userId = device.opt("user_id") as? String
                // opt gives null for a missing field and the as? casts give null for values that
                // are not strings, so such entries are skipped rather than throwing.
                if (id == null || key == null || userId == null) continue
                // The last argument is null here, while open-confirmation polling passes the SEQ
                // from the open response.
                val status = APIManager.getStatus(id, key, userId, null)
                status?.let {
                    val deviceId = status.opt("id") as? String
                    deviceId?.let {
                        // A status whose response has no string id still counts as success but is
                        // not saved.
                        ElvaviaGatesProvider.saveItem("devicestatus" + deviceId, status.toString())
                    }
                }
                // A failure does not stop the loop, so the remaining devices are still refreshed.
                if (status == null) result = false
            }
        }
        return result
    }

    override fun onCreate() {
        super.onCreate()

        // The service context is set only when none is present, so an existing one is kept.
        if(ElvaviaGatesProvider.context == null){
            ElvaviaGatesProvider.context = this
        }

        // Initialized before any intent is handled, because every branch of onHandleIntent goes
        // through APIManager.
        AndroidNetworking.initialize(applicationContext)

        // The permit-all policy applies to the thread running onCreate.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        Log.d("RESTService", "onCreate")

        // Notification channels exist only from API 26. On older versions the channel id given to
        // the builder below is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                "ElvaviaGates",
                "Elvavia Gates",  // The user-visible name of the channel.
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mChannel.description = "Elvavia Gates Communication Channel"
            // From API 26 on, the channel's settings decide sound and vibration, so both are
            // turned off here as well as on the builder.
            mChannel.setSound(null, null)
            mChannel.enableVibration(false)

            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(mChannel)
        }

        val notification = NotificationCompat.Builder(this, "ElvaviaGates")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("ElvaviaGates")
            .setContentText("Talking to Server...")
            .setAutoCancel(true)
            .setSound(null)
            .setVibrate(null)
            .build()
        // startForeground needs a non-zero id. The notification stays up while the service runs.
        startForeground(1, notification)
    }

    /**
     * Intents that are null, have no action, or have an unknown action are dropped without any
     * reply. Long polling in the SENDOPEN branch delays every intent queued behind it.
     */
    override fun onHandleIntent(intent: Intent?) {
        val action: String? = intent?.action
        if (intent != null && action != null)
            when (action) {
                ACTION_LOGIN -> {
                    val label: String = intent.getStringExtra(EXTRA_PHONE)
                    val psw: String = intent.getStringExtra(EXTRA_PSW)
                    val rec: ResultReceiver = intent.getParcelableExtra(EXTRA_RESULTRECEIVER)
                    val autoRefreshStatuses =
                        intent.getBooleanExtra(EXTRA_AUTOREFRESHSTATUSES, false)

                    // The third argument is null for a plain login. The change-password branch
                    // passes the new password in that slot.
                    val result = APIManager.getDevices(label, psw, null)
                    val bundle = Bundle()

                    // The code stays -1 unless a device array comes back.
                    var r = -1
                    if (result != null) {
                        Log.d("RESTService", "devices: ${result.length()}")
                        bundle.putString("devices", result.toString())
                        ElvaviaGatesProvider.saveItem("deviceslist", result.toString())
                        if (autoRefreshStatuses)
                            // This runs synchronously before the reply, so the receiver hears back
                            // only after every status call has finished. Its boolean result is
                            // ignored.
                            refreshDeviceStatuses()
                        r = 0
                    } else if (APIManager.lastError != null)
                        // On failure the bundle holds only the recorded error, or nothing if no
                        // error was recorded.
                        APIManager.lastError?.putTo(bundle)

                    rec.send(r, bundle)
                }

                ACTION_SENDOPEN -> {
                    val label: String = intent.getStringExtra(EXTRA_PHONE)
                    val psw: String = intent.getStringExtra(EXTRA_KEY)
                    val controllerNumber: Int = intent.getIntExtra(EXTRA_CONTROLLERNR, 0)
                    val deviceId: String = intent.getStringExtra(EXTRA_DEVICEID)
                    val widgetId = intent.getIntExtra(EXTRA_WIDGETID, 0)
                    val userId: String = intent.getStringExtra(EXTRA_USERID)
                    val rec: ResultReceiver = intent.getParcelableExtra(EXTRA_RESULTRECEIVER)
                    Log.d("RESTService", "handleActionSendOpen")
                    // The phone extra goes in as the label and the key extra as the password.
                    val result = APIManager.sendOPN(deviceId, psw, label, controllerNumber)

                    // The failure reply has code -1 and the widgetId. If an error was recorded, it
                    // also carries the controller number and the error, and errorCode 11, which is
                    // logged as offline, adds a result of {"state":0}.
                    if (result == null) {
                        val bundle = Bundle()
                        bundle.putInt("widgetId", widgetId)
                        APIManager.lastError?.let {
                            Log.d("ResetService", APIManager.lastError.toString())
                            bundle.putInt("controller", controllerNumber)
                            APIManager.lastError?.putTo(bundle)
                            if (it.errorCode == 11) {
                                Log.d("RESTService", "OPN request failed - offline")
                                val json = JSONObject()
                                json.put("state", 0)
                                bundle.putString("result", json.toString())
                            }
                        }
                        Log.d("RESTService", "sending message to resultReceiver error")
                        rec.send(-1, bundle)
                    } else {
                        Log.d("RESTService", result.toString())
                        val bundle = Bundle()
                        bundle.putInt("controller", controllerNumber)
                        bundle.putInt("widgetId", widgetId)
                        bundle.putString("result", result.toString())
                        Log.d("RESTService", "sending message to resultReceiver")

                        // The accepted command is reported with code 0 before any confirmation.
                        // One intent can therefore produce several messages: 0 then 200, or 0
                        // followed by up to ten polling replies.
                        rec.send(0, bundle)

                        // The value -100 is the one checked below for a response without a state.
                        var state = result.getInt("state", -100)
                        var confirmed = result.getInt("confirmed", 0)
                        val seq = result.getString("SEQ", "")
                        if (state == -100) {
                            APIManager.lastError?.putTo(bundle)
                        } else if (confirmed == 1) {
                            // When the first response is already confirmed, code 200 follows the 0
                            // with the same bundle.
                            rec.send(200, bundle)
                        } else {
                            // Poll the device status until the command is confirmed
                            var done = false
                            var i = 0
                            // The loop polls at most 10 times, 3 seconds apart, so it can block
                            // the worker for about 30 seconds. It stops early on confirmation or
                            // on a failed status call. Example: confirmation arrives on the third
                            // poll, so the receiver gets 201, 201, then 200.
                            while (confirmed != 1 && i < 10 && !done) {
                                i++
                                Log.d("RESTService", "SEQ $i waiting...")
                                Thread.sleep(3000)
                                // The SEQ from the open response is passed through to the status
                                // request.
                                val status = APIManager.getStatus(deviceId, psw, userId, seq)
                                val bundle = Bundle()
                                bundle.putInt("widgetId", widgetId)
                                bundle.putInt("controller", controllerNumber)

                                // The code -2 is sent when the status call fails without error
                                // code 10, or when the status has no state.
                                var resultCode = -2
                                if (status == null) {
                                    Log.d("RESTService", "SEQ $i result failed")
                                    APIManager.lastError?.let {
                                        Log.d("ResetService", APIManager.lastError.toString())
                                        bundle.putInt("controller", controllerNumber)
                                        it.putTo(bundle)
                                        when {
                                            it.errorCode == 11 -> {
                                                Log.d(
                                                    "RESTService",
                                                    "SEQ $i result failed - offline"
                                                )
                                                val json = JSONObject()
                                                json.put("state", 0)
                                                bundle.putString("result", json.toString())
                                            }
                                            it.errorCode == 10 -> {
                                                // Error code 10 is reported to the receiver as code
                                                // -10.
                                                resultCode = -10
                                            }
                                        }
                                    }
                                    // Any failed status call ends polling after this reply is
                                    // sent.
                                    done = true
                                } else {
                                    bundle.putString("result", result.toString())
                                    state = status.getInt("state", -1)
                                    if (state == -1) {
                                        APIManager.lastError?.putTo(bundle)
                                    } else {
                                        confirmed = status.getInt("confirmed", 0)
                                        if (confirmed == 1) {
                                            resultCode = 200
                                        } else {
                                            // The variable i is at most 10 here. On the tenth
                                            // unconfirmed poll the code stays -2, and the bundle
                                            // carries an error with code 500 and the message "No
                                            // confirmation from device".
                                            if (i < 10) {
                                                resultCode = 201
                                            } else {
                                                done = true
                                                val e = ANError("No confirmation from device")
                                                e.errorCode = 500
                                                e.putTo(bundle)
                                            }
                                        }
                                    }
                                }
                                // One message is sent for every poll, whatever its outcome.
                                rec.send(resultCode, bundle)
                            }
                        }
                    }
                }
                ACTION_CHANGEPASSWORD -> {
                    Log.d("RESTService", "Got ACTION_CHANGEPASSWORD")

                    val label: String = intent.getStringExtra(EXTRA_PHONE)
                    val oldpsw: String = intent.getStringExtra(EXTRA_OLDPSW)
                    val psw: String = intent.getStringExtra(EXTRA_PSW)
                    val rec: ResultReceiver = intent.getParcelableExtra(EXTRA_RESULTRECEIVER)

                    // This is the same call as login, but with the old password as the credential
                    // and the new one as the third argument. Unlike login, the returned device
                    // list is not saved.
                    val result = APIManager.getDevices(label, oldpsw, psw)
                    val bundle = Bundle()

                    var r = -1
                    if (result != null) {
                        Log.d("RESTServiceD", "devices: ${result.length()}")
                        bundle.putString("devices", result.toString())
                        r = 0
                    } else if (APIManager.lastError != null)
                        APIManager.lastError?.putTo(bundle)

                    rec.send(r, bundle)
                }
                // The widgets extra must be a JSON array of objects with widgetId, deviceId, key
                // and userId. The reply uses code 220 and carries an array of {widgetId, state}
                // entries. Any JSONException gives code 221 with an empty bundle.
                ACTION_REFRESHWIDGETS -> {
                    Log.d("RESTService", "Got ACTION_WIDGETDEVICESTATUS")

                    val rec: ResultReceiver = intent.getParcelableExtra(EXTRA_RESULTRECEIVER)
                    val widgetsStr: String = intent.getStringExtra(EXTRA_WIDGETS)
                    Log.d("RESTService", "handleActionRefreshWidgets")

                    try {
                        val widgets = JSONArray(widgetsStr)
                        Log.d("RESTService", "handleActionRefreshWidgets wds.let")

                        val result = JSONArray()
                        for (i in 0 until widgets.length()) {
                            val wd = widgets.getJSONObject(i)
                            Log.d("RESTService", "handleActionRefreshWidgets call status for ${wd.getInt("widgetId", 0)}")

                            val status =
                                APIManager.getStatus(
                                    wd.getString("deviceId", ""),
                                    wd.getString("key", ""),
                                    wd.getString("userId", ""),
                                    null
                                )
                            Log.d("RESTService", "handleActionRefreshWidgets status response $status")

                            // Widgets whose status call fails, or whose state is below 0, are left
                            // out. Example: for two widgets where the second call returns null,
                            // the result holds one entry.
                            status?.let {
                                val state = it.getInt("state", -1)
                                if (state >= 0) {
                                    val j = JSONObject()
                                    j.put("widgetId", wd.getInt("widgetId", 0))
                                    j.put("state", state)
                                    result.put(j)
                                }
                            }
                        }
                        Log.d("RESTService", "handleActionRefreshWidgets responseArray $result")
                        val bundle = Bundle()
                        bundle.putString("result", result.toString())

                        rec.send(220, bundle)
                    } catch (e: JSONException) {
                        Log.d("RESTService", "handleActionRefreshWidgets error $e")
                        val bundle = Bundle()
                        rec.send(221, bundle)
                    }
                }

                ACTION_DEVICESTATUSES -> {
                    val rec: ResultReceiver = intent.getParcelableExtra(EXTRA_RESULTRECEIVER)

                    // Code 0 means every status call succeeded. The reply bundle is always empty.
                    val result = refreshDeviceStatuses()
                    val bundle = Bundle()

                    rec.send(if (result) 0 else -1, bundle)
                }

            }
    }

    override fun onDestroy() {
        Log.d("RESTService", "onDestroy")
        super.onDestroy()
    }

    /**
     * The action and extra keys are private, so intents for this service have to be built by the
     * start functions below.
     */
    companion object {
        private const val ACTION_LOGIN = "lt.elvavia.smartgate.appswidget.communication.action.LOGIN"
        private const val ACTION_CHANGEPASSWORD =
            "lt.elvavia.smartgate.appswidget.communication.action.CHANGEPASSWORD"
        private const val ACTION_SENDOPEN =
            "lt.elvavia.smartgate.appswidget.communication.action.SENDOPEN"
        private const val ACTION_REFRESHWIDGETS =
            "lt.elvavia.smartgate.appswidget.communication.action.WIDGETDEVICESTATUSREFRESH"
        private const val ACTION_DEVICESTATUSES =
            "lt.elvavia.smartgate.appswidget.communication.action.DEVICESTATUSES"

        private const val EXTRA_RESULTRECEIVER =
            "lt.elvavia.smartgate.appswidget.communication.extra.REDSULTRECEIVER"
        private const val EXTRA_DEVICEID =
            "lt.elvavia.smartgate.appswidget.communication.extra.DEVICEID"
        private const val EXTRA_PHONE = "lt.elvavia.smartgate.appswidget.communication.extra.PHONE"
        private const val EXTRA_PSW = "lt.elvavia.smartgate.appswidget.communication.extra.PSW"
        private const val EXTRA_OLDPSW = "lt.elvavia.smartgate.appswidget.communication.extra.OLDPSW"
        private const val EXTRA_WIDGETID =
            "lt.elvavia.smartgate.appswidget.communication.extra.WIDGETID"
        private const val EXTRA_USERID = "lt.elvavia.smartgate.appswidget.communication.extra.USERID"
        private const val EXTRA_AUTOREFRESHSTATUSES =
            "lt.elvavia.smartgate.appswidget.communication.extra.AUTOREFRESHSTATUSES"
        private const val EXTRA_KEY = "lt.elvavia.smartgate.appswidget.communication.extra.KEY"

        private const val EXTRA_CONTROLLERNR =
            "lt.elvavia.smartgate.appswidget.communication.extra.CONTROLLERNR"
        private const val EXTRA_WIDGETS =
            "lt.elvavia.smartgate.appswidget.communication.extra.WIDGETS"

        /**
         * Queues a login. The reply is 0 with the "devices" JSON on success, or -1 otherwise. When
         * autoRefreshDeviceStatuses is true, device statuses are also refreshed before the reply.
         */
        @JvmStatic
        fun startActionLogin(
            context: Context,
            resultReceiver: ResultReceiver,
            phone: String,
            psw: String,
            autoRefreshDeviceStatuses: Boolean
        ) {
            context.startService(Intent(context, RESTService::class.java).apply {
                action = ACTION_LOGIN
                val extras = Bundle()
                extras.putParcelable(EXTRA_RESULTRECEIVER, resultReceiver)
                extras.putBoolean(EXTRA_AUTOREFRESHSTATUSES, autoRefreshDeviceStatuses)
                extras.putString(EXTRA_PHONE, phone)
                extras.putString(EXTRA_PSW, psw)
                putExtras(extras)
            })
        }

        /**
         * The data string must be the JSON array of widget objects that the refresh branch parses.
         */
        @JvmStatic
        fun startActionWidgetRefresh(
            context: Context,
            resultReceiver: ResultReceiver,
            data: String
        ) {
            context.startService(Intent(context, RESTService::class.java).apply {
                action = ACTION_REFRESHWIDGETS
                val extras = Bundle()
                extras.putParcelable(EXTRA_RESULTRECEIVER, resultReceiver)
                extras.putString(EXTRA_WIDGETS, data)
                putExtras(extras)
            })
        }

        /**
         * Queues a status refresh of the stored devices. The reply is 0 or -1 with an empty
         * bundle.
         */
        @JvmStatic
        fun startActionDeviceStatusesRefresh(
            context: Context,
            resultReceiver: ResultReceiver
        ) {
            context.startService(Intent(context, RESTService::class.java).apply {
                action = ACTION_DEVICESTATUSES
                val extras = Bundle()
                extras.putParcelable(EXTRA_RESULTRECEIVER, resultReceiver)
                putExtras(extras)
            })
        }

        /**
         * The oldpsw value is sent as the current credential and psw as the new one.
         */
        @JvmStatic
        fun startActionChangePassword(
            context: Context,
            resultReceiver: ResultReceiver,
            phone: String,
            psw: String,
            oldpsw: String
        ) {
            context.startService(Intent(context, RESTService::class.java).apply {
                action =
                    ACTION_CHANGEPASSWORD
                val extras = Bundle()
                extras.putParcelable(EXTRA_RESULTRECEIVER, resultReceiver)
                extras.putString(EXTRA_PHONE, phone)
                extras.putString(EXTRA_PSW, psw)
                extras.putString(EXTRA_OLDPSW, oldpsw)
                putExtras(extras)
            })
        }

        /**
         * The psw value is stored under the key extra, not the password extra, because the
         * SENDOPEN branch reads the device key from there. The userId is needed only for
         * confirmation polling, and the widgetId is echoed back in every reply.
         */
        @JvmStatic
        fun startActionStartDevice(
            context: Context,
            resultReceiver: ResultReceiver,
            phone: String, psw: String, controllerNumber: Int, deviceId: String,
            userId: String, widgetId: Int
        ) {
            context.startService(Intent(context, RESTService::class.java).apply {
                action = ACTION_SENDOPEN
                val extras = Bundle()
                extras.putParcelable(EXTRA_RESULTRECEIVER, resultReceiver)
                extras.putString(EXTRA_PHONE, phone)
                extras.putString(EXTRA_KEY, psw)
                extras.putInt(EXTRA_CONTROLLERNR, controllerNumber)
                extras.putString(EXTRA_DEVICEID, deviceId)
                extras.putInt(EXTRA_WIDGETID, widgetId)
                extras.putString(EXTRA_USERID, userId)
                putExtras(extras)
            })
        }
    }
}
