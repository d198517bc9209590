package lt.elvavia.smartgate.appswidget.ui.devicelist

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import lt.elvavia.smartgate.appswidget.ElvaviaAppsWidgetProvider
import lt.elvavia.smartgate.appswidget.R
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.data.LoginResponse
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.databinding.DeviceLayoutBinding
import lt.elvavia.smartgate.appswidget.helpers.getDefaultTimer
import lt.elvavia.smartgate.appswidget.helpers.showToast

/**
 * The primary constructor leaves binding unset; bind() reads binding, so holders must come through
 * the binding constructor.
 */
class DeviceHolder(private var view: View) : RecyclerView.ViewHolder(view) {
    private lateinit var binding: DeviceLayoutBinding
    /**
     * One Job per holder; the timeout cancels the commands running under it, and later taps start
     * new ones.
     */
    private val widgetJob = Job()

    private val widgetScope = CoroutineScope(Dispatchers.Main + widgetJob)
    /**
     * Starts at INVALID_APPWIDGET_ID until prepareSelection sets it; any other value switches
     * clicks to selection mode.
     */
    private var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    private var selectionListener: WidgetSelectionInterface? = null
    private lateinit var viewModel: DeviceHolderViewModel

    constructor(vBinding: DeviceLayoutBinding) : this(vBinding.root) {
        this.binding = vBinding
    }

    /** Binds device information to controllers */
    fun bind(aDevice: LoginResponse, application: Application, repository: GatesRepository, onLogoutRequested: () -> Unit) {
        viewModel = DeviceHolderViewModel(application, aDevice, repository)
        binding.viewModel = viewModel

        view.findViewById<View>(R.id.controller1View)?.setOnClickListener {
            onCommand(1, onLogoutRequested)
        }
        view.findViewById<View>(R.id.controller2View)?.setOnClickListener {
            onCommand(2, onLogoutRequested)
        }
        // Long-press pinning is wired only for API O up to, but not including, S; on other levels
        // a long press does nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            view.findViewById<View>(R.id.controller1View)?.setOnLongClickListener {
                onControllerLongPress(1)
                return@setOnLongClickListener true
            }
            view.findViewById<View>(R.id.controller2View)?.setOnLongClickListener {
                onControllerLongPress(2)
                return@setOnLongClickListener true
            }
        }
        // Applies the new viewModel immediately so a recycled holder does not show the previous
        // device's state.
        binding.executePendingBindings()
    }

    fun prepareSelection(listener: WidgetSelectionInterface?, widgetId: Int) {
        this.appWidgetId = widgetId
        this.selectionListener = listener
        viewModel.selectionListener = listener
    }

    /**
     * Handles command activation
     *
     * While a widget is being configured, passes the selected controller to the selection listener.
     * Otherwise sends the command with a timer that shows a timeout message when it runs out.
     * @param controller
     * @param onLogoutRequested
     */
    private fun onCommand(controller: Int, onLogoutRequested: () -> Unit) {
        // Selection mode returns the chosen controller to the listener and sends no command.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            selectionListener?.onControllerSelected(
                appWidgetId,
                viewModel.widgetTitle(controller),
                viewModel.device.id,
                controller,
                viewModel.device.key,
                StorageHelper.getPhone(),
                viewModel.device.user_id,
                viewModel.device.state
            )
            return
        }


        widgetScope.launch {
            ElvaviaAppsWidgetProvider.log("Action sendOpen triggered")

            // On expiry the progress for appWidgetId is hidden, a timeout toast is shown and the
            // job's running commands are cancelled.
            val timer = getDefaultTimer {
                ElvaviaAppsWidgetProvider.toggleProgress(appWidgetId, view.context, View.GONE)
                view.context.showToast(R.string.widget_command_timeout)
                if (widgetJob.isActive) widgetJob.cancelChildren()
            }
            // The timer is started before the command is sent, so a command that never answers
            // still ends in the timeout path.
            timer.start()

            viewModel.sendControllerCommand(controller, timer) {
                onLogoutRequested()
            }
        }
    }

    fun onControllerLongPress(controller: Int) {
        viewModel.pinWidget(controller)
    }
}
