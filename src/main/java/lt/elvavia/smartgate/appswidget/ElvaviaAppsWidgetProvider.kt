/*
 * Runs a home-screen widget that shows each pinned gate device's online state and sends it an open
 * command when the widget's button is tapped. Views are always rebuilt from WidgetPreferences, and
 * stored state changes are followed by a redraw. A tap arrives in onReceive, which shows progress,
 * starts a timeout timer and launches a main-thread coroutine in sendOpenWidget. That coroutine
 * calls GatesRepository and then polls device status, passing each outcome as a numeric code to
 * receive, which stores state, hides progress and shows a toast. The context field and widgetJob
 * are shared across these steps, so onReceive must set context before any launch.
 */
package lt.elvavia.smartgate.appswidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED
import android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_BOOT_COMPLETED
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.data.GateError
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.data.widgetBundle
import lt.elvavia.smartgate.appswidget.helpers.STATUS_GET_SEQ_LIMIT
import lt.elvavia.smartgate.appswidget.helpers.getDefaultTimer
import lt.elvavia.smartgate.appswidget.helpers.safeInt
import lt.elvavia.smartgate.appswidget.helpers.safeJSONObject
import lt.elvavia.smartgate.appswidget.helpers.safeString
import lt.elvavia.smartgate.appswidget.helpers.showToast
import lt.elvavia.smartgate.appswidget.pinning.WidgetPreferences

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Hilt's generated base class injects gatesRepository when its onReceive runs, so the field is
 * only usable after super.onReceive has been called.
 */
@AndroidEntryPoint(AppWidgetProvider::class)
class ElvaviaAppsWidgetProvider: Hilt_ElvaviaAppsWidgetProvider() {

    @Inject
    lateinit var gatesRepository: GatesRepository

    /**
     * Set by onReceive and onUpdate before any work starts. receive, waitForOpenConfirmation,
     * refreshWidgets and updateRefreshedWidgets read it and do nothing while it is null.
     */
    var context: Context? = null
    /**
     * Parent of every coroutine launched here. Cancelling it, on timeout or deletion, also stops a
     * polling loop that is suspended in delay.
     */
    internal val widgetJob = Job()
    /**
     * Uses the main dispatcher, so RemoteViews updates and toasts issued from receive run on the
     * main thread.
     */
    private val widgetScope = CoroutineScope(Dispatchers.Main + widgetJob)

    init {
        log("WidgetProvider init")
    }

    companion object {
        fun log(message: String) {
            Log.d("ElvaviaAppsWidgetProvider", message)
        }

        /**
         * Custom actions that target only this provider. The send action is set on each widget's
         * button PendingIntent, and the refresh action is sent by requestUpdateUI. onReceive
         * matches both.
         */
        val ACTION_WIDGET_SENDCOMMAND = "ElvaviaGatesActionSendCommand"
        val ACTION_WIDGET_REFRESHUI = "ElvaviaGatesActionRefreshUI"
        /**
         * Broadcasts the standard update action with every id of this provider. onReceive then
         * runs both onUpdate, through super, and the network refreshWidgets path.
         */
        fun updateWidgets(context: Context) {
            val intent = Intent(context, ElvaviaAppsWidgetProvider::class.java)

            // Intent to update widgets
            intent.action = ACTION_APPWIDGET_UPDATE

            // Update for all widgets
            val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, ElvaviaAppsWidgetProvider::class.java))
            intent.putExtra(EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(intent)
        }

        private fun remoteViews(c: Context): RemoteViews = RemoteViews(
            c.packageName,
            R.layout.widget_layout
        )

        /**
         * Swaps the spinner and the send button. VISIBLE shows the spinner and hides the button,
         * and any other value hides the spinner and shows the button again.
         */
        fun toggleProgress(widgetId: Int, c: Context?, visibility: Int = View.VISIBLE) {
            if (c != null) {
                val remoteViews = remoteViews(c)
                log("showProgress $remoteViews")
                remoteViews.setViewVisibility(R.id.bt_progress, visibility)
                remoteViews.setViewVisibility(
                    R.id.bt_sendcommand,
                    if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                )
                AppWidgetManager.getInstance(c).updateAppWidget(widgetId, remoteViews)
            }
        }

        /**
         * Redraws one widget purely from WidgetPreferences, so it must run after the new state has
         * been stored.
         */
        private fun updateWidgetState(widgetId: Int, c: Context?, state: Int? = null) {
            if (c != null) {
                val widgetPreferences = WidgetPreferences(c)
                val appWidgetManager = AppWidgetManager.getInstance(c)
                log("updateWidgetState widgetId: $widgetId")
                updateWidgetUI(c, appWidgetManager, widgetPreferences, widgetId)
            }
        }

        /**
         * -100 is the sentinel for a missing "state" key. For example, {"state":1} stores 1 and
         * redraws, while {} or a null response changes nothing.
         */
        fun updateStateIfNeeded(context: Context?, widgetId: Int, response: JSONObject?) {
            response?.let {
                val state = it.safeInt("state", -100)
                if (state != -100) {
                    saveState(context, widgetId, state)
                }
            }
        }

        /**
         * Storing before redrawing matters, because the redraw reads the online flag back from
         * preferences.
         */
        fun saveState(context: Context?, widgetId: Int, state: Int) {
            context?.let {
                val widgetPreferences = WidgetPreferences(it)
                widgetPreferences.setOnline(widgetId, state)
                updateWidgetState(widgetId, it, state)
            }
        }

        /**
         * Copies one response's state to the other widgets pinned for the same device id. For
         * example, if widgets 5 and 8 share a device, a response for 5 also updates 8. The widget
         * passed in is skipped because its caller handles it.
         */
        fun updateSameDeviceWidgetState(
            context: Context?,
            widgetId: Int,
            response: JSONObject?
        ) {
            if (context != null && response != null) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds =
                    appWidgetManager.getAppWidgetIds(
                        ComponentName(
                            context,
                            ElvaviaAppsWidgetProvider::class.java
                        )
                    )

                val widgetPreferences = WidgetPreferences(context)
                val deviceId = widgetPreferences.getDeviceId(widgetId)
                appWidgetIds.forEach {
                    // Exclude current widget from updates as already updated
                    if (widgetId != it && deviceId == widgetPreferences.getDeviceId(it)) {
                        // Update all from response only if they have same device id
                        updateStateIfNeeded(context, it, response)
                    }
                }
            }
        }

        /**
         * Only an online value of exactly 1 shows the online indicator, and every other value
         * shows the offline one. The button's intent carries the device credentials that onReceive
         * reads back.
         */
        fun getRemoteViews(context: Context, widgetName: String, widgetId: Int): RemoteViews {
            val rview = RemoteViews(
                context.packageName,
                R.layout.widget_layout
            )
            rview.setTextViewText(R.id.device_name, widgetName)

            val widgetPreferences = WidgetPreferences(context)
            log("getRemoteViews $widgetName ${widgetPreferences.getDeviceId(widgetId)} ${widgetPreferences.getController(widgetId)}")
            val online = widgetPreferences.getOnline(widgetId)
            rview.setViewVisibility(R.id.online, if (online == 1) View.VISIBLE else View.GONE)
            rview.setViewVisibility(R.id.offline, if (online == 1) View.GONE else View.VISIBLE)

            val sendIntent =
                Intent(context, ElvaviaAppsWidgetProvider::class.java).apply {
                    action = ACTION_WIDGET_SENDCOMMAND
                    putExtra(EXTRA_APPWIDGET_ID, widgetId)
                    putExtra("deviceid", widgetPreferences.getDeviceId(widgetId))
                    putExtra("controller", widgetPreferences.getController(widgetId))
                    putExtra("key", widgetPreferences.getDeviceKey(widgetId))
                    putExtra("phone", widgetPreferences.getWidgetPhone(widgetId))
                    putExtra("userId", widgetPreferences.getUserId(widgetId))
                    putExtra(EXTRA_APPWIDGET_ID, widgetId)
                }

            // Using widgetId as the request code keeps one distinct PendingIntent per widget.
            // FLAG_UPDATE_CURRENT replaces its extras with the current preferences. From Android
            // 12 a mutability flag must be given, hence the branch.
            val sendPendingIntent = PendingIntent.getBroadcast(
                context, widgetId, sendIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            rview.setOnClickPendingIntent(R.id.bt_sendcommand, sendPendingIntent)

            return rview
        }

        /**
         * Widgets without a saved name are skipped, so a widget that is still being configured is
         * never drawn.
         */
        fun updateWidgetUI(
            context: Context,
            appWidgetManager: AppWidgetManager,
            widgetPreferences: WidgetPreferences,
            widgetId: Int
        ) {
            val widgetName = widgetPreferences.getWidgetName(widgetId)
            log("updateWidgetUI  $widgetId $widgetName")
            if (widgetName != null) {
                appWidgetManager.updateAppWidget(
                    widgetId,
                    getRemoteViews(
                        context,
                        widgetName,
                        widgetId
                    )
                )
            }
        }

        /**
         * Redraws every widget of this provider from stored preferences, without any network call.
         */
        fun updateUI(context: Context) {
            log("updateUI")
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds =
                appWidgetManager.getAppWidgetIds(ComponentName(context, ElvaviaAppsWidgetProvider::class.java))
            val widgetPreferences = WidgetPreferences(context)
            appWidgetIds.forEach {
                log("updateUI widgetId: $it")
                updateWidgetUI(context, appWidgetManager, widgetPreferences, it)
            }
        }

        /**
         * Asks this provider, by broadcast, to run updateUI through onReceive.
         */
        fun requestUpdateUI(context: Context) {
            val intent = Intent(context, ElvaviaAppsWidgetProvider::class.java).apply {
                action = ACTION_WIDGET_REFRESHUI
            }
            context.sendBroadcast(intent)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        log("onReceive action: ${intent?.action}")
        when (intent?.action) {
            ACTION_WIDGET_SENDCOMMAND -> {
                // A send is refused when the stored password is empty. The toast appears and the
                // method returns before progress is shown or any coroutine is launched.
                if (StorageHelper.getPsw().isEmpty()) {
                    log("Action send command - not logged in user")
                    context.showToast(R.string.widget_unauthorized)
                    return
                }
                this.context = context
                // Missing extras fall back to widget id 0, controller 1 and empty strings.
                val widgetId = intent?.getIntExtra(EXTRA_APPWIDGET_ID, 0) ?: 0
                val controller = intent?.getIntExtra("controller", 1) ?: 1
                val deviceId = intent?.getStringExtra("deviceid") ?: ""
                val key = intent?.getStringExtra("key") ?: ""
                val phone = intent?.getStringExtra("phone") ?: ""
                val userId = intent?.getStringExtra("userId") ?: ""
                toggleProgress(widgetId, context)

                widgetScope.launch {
                    log("Action sendOpen triggered")
                    // The timer callback hides progress, reports a timeout and cancels widgetJob,
                    // which stops any status polling still running.
                    val countDownTimer = getDefaultTimer {
                        toggleProgress(widgetId, context, View.GONE)
                        context.showToast(R.string.widget_command_timeout)
                        if (widgetJob.isActive) { // Cancel repeating get device status job
                            widgetJob.cancel()
                        }
                    }
                    countDownTimer.start()
                    // The trailing lambda is invoked when a status check reports error code 10. It
                    // only warns if the stored password is empty by then.
                    sendOpenWidget(
                        deviceId,
                        key,
                        controller,
                        phone,
                        widgetId,
                        userId,
                        countDownTimer
                    ) {
                        log("Action sendOpen started - unauthorized")
                        if (StorageHelper.getPsw().isEmpty()) {
                            context.showToast(R.string.widget_unauthorized)
                        }
                    }
                }
            }
            ACTION_APPWIDGET_UPDATE -> {
                this.context = context
                widgetScope.launch {
                    refreshWidgets()
                }
            }
            // A plain redraw from preferences. The non-null assertion throws if the broadcast
            // arrived without a context.
            ACTION_WIDGET_REFRESHUI, ACTION_APPWIDGET_ENABLED, ACTION_BOOT_COMPLETED -> {
                this.context = context
                updateUI(context!!)
            }
        }
        // A null intent matches no branch above, so it is only logged.
        if (intent == null) {
            log("onReceive action no intent, context: $context")
        }
    }

    /**
     * Result codes passed to receive are 0 for sent, 200 for confirmed, 201 for still waiting, -2
     * for no confirmation and -1 or -10 for failure.
     */
    private suspend fun sendOpenWidget(
        deviceId: String,
        key: String,
        controller: Int,
        phone: String,
        widgetId: Int,
        userId: String,
        countDownTimer: CountDownTimer,
        onLogoutRequested: () -> Unit
    ) {
        log("handleActionSendOpen")

        val resultData = Bundle().apply {
            putInt("widgetId", widgetId)
        }

        // Every error stops the timeout timer, but only error code 11 is forwarded to receive with
        // its message and code.
        fun onErrorResponse(error: GateError) {
            log(error.toString())
            if(error.code == 11) {
                receive(
                    -1, widgetBundle(
                        widgetId,
                        controller,
                        -100,
                        error.msg,
                        error.code
                    )
                )
            }
            countDownTimer.cancel()
        }

        val eventData = gatesRepository.sendOpen(
            deviceId, key, controller,
            phone, ::onErrorResponse
        )
        // With no event data, receive(-1) hides progress and shows the not-sent toast, and polling
        // is skipped.
        if (eventData == null) {
            receive(
                -1, widgetBundle(
                    widgetId,
                    controller,
                    -100
                )
            )
            return
        }
        // This bundle holds only widgetId and no result string, so receive shows the sent toast
        // without checking state.
        receive(0, resultData)
        val seq = eventData.SEQ
        // An offline device stops the timer and ends the flow with -1 instead of polling.
        if (eventData.isOffline()) {
            // Device is offline
            countDownTimer.cancel()
            receive(
                -1, widgetBundle(
                    widgetId,
                    controller,
                    -100
                )
            )
        } else {
            var cycles = 0
            var confirmed = 0
            var failed = false
            // The loop ends on confirmation, on reaching STATUS_GET_SEQ_LIMIT cycles, or when a
            // status call returns null. Each cycle waits 3 s first, so a limit of 5 allows about
            // 15 s of polling.
            while (confirmed != 1 && cycles < STATUS_GET_SEQ_LIMIT && !failed) {
                cycles++
                log("SEQ $cycles waiting...")
                delay(3000L)
                var ret = -2
                // Error callback for the status call. Code 10 asks for logout, code 11 sets ret to
                // -10 and any other code leaves ret at -2.
                val stateResult = { reason: GateError ->
                    if (reason.code == 10) {
                        onLogoutRequested()
                    } else {
                        if (reason.code == 11) {
                            ret = -10
                        } else {
                            ret = -2
                        }
                    }
                }

                val statusEventData = gatesRepository.syncGetDeviceStatus(
                    deviceId, key, userId, seq,
                    stateResult
                )

                // Used as it stands when the status call returns null. In that case ret is
                // whatever the error callback set, or -2.
                var resultData: Bundle? = widgetBundle(
                    controller,
                    widgetId,
                    eventData
                )

                if (statusEventData != null) {
                    resultData = widgetBundle(
                        controller, widgetId, eventData
                    )
                    // State -1 reports -2 with a 500 message and stops the timer. confirmed stays
                    // 0, so the loop itself keeps running until the cycle limit.
                    if (statusEventData.state == -1) { // Device back offline
                        ret = -2
                        resultData = widgetBundle(
                            controller, widgetId,
                            eventData, 500, "No confirmation from device"
                        )
                        countDownTimer.cancel()
                    } else {
                        // A null confirmed counts as 0. With a limit of 5, cycles 1 to 4 without
                        // confirmation report 201, and cycle 5 reports -2.
                        confirmed = statusEventData.confirmed ?: 0
                        if (confirmed == 1) {
                            // Now SEQ confirmed
                            ret = 200
                            countDownTimer.cancel()
                        } else if (cycles < STATUS_GET_SEQ_LIMIT) {
                            ret = 201
                        } else {
                            ret = -2
                            resultData = widgetBundle(
                                controller, widgetId,
                                eventData, 500, "No confirmation from device"
                            )
                            countDownTimer.cancel()
                        }
                    }
                } else {
                    log("SEQ $cycles result failed")
                    failed = true
                }
                // Each cycle reports exactly one outcome to receive.
                receive(ret, resultData)
            }
        }
    }

    /**
     * Only logs. The enabled broadcast is also handled in onReceive, where it triggers updateUI.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        log("onEnabled called")
    }

    /**
     * The return inside the inline forEach leaves onUpdate itself. If any id has no saved name,
     * super.onUpdate and the redraw are skipped for every id in the batch.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        log("onUpdate $appWidgetIds")
        val widgetPreferences = WidgetPreferences(context)
        appWidgetIds.forEach {
            log("onUpdate widgetId: $it ${widgetPreferences.getWidgetName(it)} ${widgetPreferences.getDeviceId(it)} ${widgetPreferences.getController(it)}")
            if (widgetPreferences.getWidgetName(it) == null) {
                log("Widget not saved yet - ignoring update")
                return // Called right after on place - no need to trigger UI update
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds.forEach {
            updateWidgetUI(context, appWidgetManager, widgetPreferences, it)
        }
        this.context = context
    }

    /**
     * Deletes the stored data for each removed widget, then cancels widgetJob, which stops any
     * send or poll running in this instance.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // When the user deletes the widget, delete the preference associated with it.
        super.onDeleted(context, appWidgetIds)
        log("onDeleted WIDGET")
        val widgetPreferences = WidgetPreferences(context)
        appWidgetIds.forEach {
            widgetPreferences.removeWidget(it)
        }
        widgetJob.cancel()
    }

    /**
     * Sends the stored data of all widgets to the repository as one JSON array. As in onUpdate,
     * one widget without a name ends the whole refresh before any request is made.
     */
    private suspend fun refreshWidgets() {
        log("refreshWidgets RRRR,  context: $context")
        this.context?.let { context ->
            log("refreshWidgets RRRR")
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds =
                appWidgetManager.getAppWidgetIds(ComponentName(context, ElvaviaAppsWidgetProvider::class.java))
            log("refreshWidgets ids $appWidgetIds")
            val widgetPreferences = WidgetPreferences(context)
            val widgetsData = JSONArray()
            appWidgetIds.forEach {
                if (widgetPreferences.getWidgetName(it) == null) {
                    log("refreshWidgets, Widget not saved yet - ignoring refresh")
                    return // Called at create time when widget not yet saved
                }
                widgetsData.put(widgetPreferences.getWidgetData(it))
            }
            log("refreshWidgets array $widgetsData")
            val widgetsJson = widgetsData.toString()
            // The callback gets a pair of an array of per-widget responses and a code. The first
            // entry also updates other widgets on the same device, and code 220 applies every
            // entry.
            gatesRepository.refreshWidgets(widgetsJson) {
                this.context?.let { context ->
                    try {
                        // An empty array leaves only this callback, through the labelled return.
                        if(it.first.length() == 0) { // refreshWidgets failed or no widgets
                            return@refreshWidgets
                        }
                        val singleResponse: JSONObject = it.first.getJSONObject(0)
                        val widgetId = singleResponse.safeInt("widgetId", 0)
                        log("refreshing Widget id:$widgetId")
                        if(widgetId != 0) {
                            try {
                                updateSameDeviceWidgetState(context, widgetId, singleResponse)
                            } catch (e: JSONException) {
                                log("JSON response failed update others: $e")
                            }
                        }
                        if (it.second == 220) {
                            updateRefreshedWidgets(
                                it.first.toString()
                            )
                        }
                    } catch (e: Exception) {
                        // Index out of bounds
                        Firebase.crashlytics.log(e.message ?: "Index out of bounds")
                    }
                }
            }
        }
    }

    /**
     * Central handler for sendOpenWidget's codes. If the bundle names a widget and carries a
     * result string, other widgets on the same device are updated before the code is dispatched.
     */
    private fun receive(
        resultCode: Int,
        resultData: Bundle?
    ) {
        log("onReceiveResult $resultCode $resultData")
        context?.let { context ->
            val widgetId = resultData?.getInt("widgetId", 0) ?: 0
            val result = resultData?.getString("result")

            if(widgetId != 0 && result != null) {
                updateSameDeviceWidgetState(context, widgetId, JSONObject(result))
            }

            when (resultCode) {
                // A result that cannot be parsed shows the failed toast and returns, so the sent
                // toast is skipped.
                0 -> { // Command sent
                    if (result != null) {
                        try {
                            waitForOpenConfirmation(widgetId, JSONObject(result))
                        } catch (e: JSONException) {
                            log("JSON response failed $result")
                            context.showToast(R.string.widget_command_failed)
                            return
                        }
                    }
                    context.showToast(R.string.widget_command_sent)
                }
                200 -> { // Command confirmed
                    log("SEQ Waiting OK")
                    updateStateIfNeeded(context, widgetId, resultData?.safeJSONObject("result"))
                    toggleProgress(widgetId, context, View.GONE)
                    context.showToast(R.string.widget_command_processed)
                }
                201 -> { // Waiting for confirmation
                    updateStateIfNeeded(context, widgetId, resultData?.safeJSONObject("result"))
                }
                -2 -> { // No confirmation
                    updateStateIfNeeded(context, widgetId, resultData?.safeJSONObject("result"))
                    toggleProgress(widgetId, context, View.GONE)
                    // An error string in the bundle takes priority over the default
                    // no-confirmation text.
                    val error = resultData?.getString("error") ?: run {
                        context.getString(R.string.widget_no_confirmation)
                    }
                    context.showToast(error)
                }
                -5, 300, 221 -> {
                }
                // Applies a list of refreshed widget statuses, the same path refreshWidgets uses
                // for code 220.
                220 -> { // Refreshed widgets list
                   updateRefreshedWidgets(
                       resultData?.getString("result")
                   )
                }
                else -> {
                    updateStateIfNeeded(context, widgetId, resultData?.safeJSONObject("result"))
                    // Reached by -1, -10 and any other unlisted code. For error code 11 the
                    // server's errorMessage is shown, and otherwise the generic not-sent text is
                    // shown.
                    val errorCode = resultData?.safeJSONObject("result")?.safeInt("errorCode", 0)
                    if (errorCode != 11) {
                        context.showToast(
                            context.getString(R.string.widget_command_not_sent)
                        )
                    } else {
                        context.showToast(
                            resultData?.safeJSONObject("result")?.safeString(
                                "errorMessage",
                                context.getString(R.string.widget_command_not_sent)
                            ) ?: context.getString(R.string.widget_command_not_sent)
                        )
                    }
                    toggleProgress(widgetId, context, View.GONE)
                }
            }
        }
    }

    /**
     * Stores any returned state first. State -1 and state 0 end the attempt with their own toast.
     * Any other state leaves the spinner visible while polling continues.
     */
    private fun waitForOpenConfirmation(widgetId: Int, response: JSONObject) {
        log("waitForOpenConfirmation $response")
        updateStateIfNeeded(context, widgetId, response)
        when (response.safeInt("state", -100)) {
            -1 -> {
                toggleProgress(widgetId, context, View.GONE)
                context.showToast(R.string.widget_security_key_expired)
            }
            0 -> {
                toggleProgress(widgetId, context, View.GONE)
                context.showToast(R.string.widget_device_offline)
            }
        }
    }

    /**
     * Each array entry updates the widget named by its widgetId, which defaults to 0 when the key
     * is absent. A parse error is logged and stops the remaining entries.
     */
    private fun updateRefreshedWidgets(statuses: String?) {
        log("updateRefreshedWidgets statuses $statuses")
        statuses?.let {
            try {
                val jsonArray = JSONArray(it)
                context?.let { context ->
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        log("updateRefreshedWidgets $jsonObject")
                        if (jsonObject != null) {
                            updateStateIfNeeded(context, jsonObject.safeInt("widgetId", 0), jsonObject)
                        }
                    }
                }
            } catch (e: JSONException) {
                log("updateRefreshedWidgets failed $e")
            }
        }
    }
}
