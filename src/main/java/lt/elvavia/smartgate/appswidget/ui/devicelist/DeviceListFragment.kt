/*
 * Shows the user's gate devices in a pull-to-refresh list and turns a chosen controller into a
 * home-screen widget. On creation the view model is bound to the layout and given the host
 * activity's widget id; once the activity exists, the list and refresh control are wired and
 * device statuses are loaded. Each row's holder reports a picked controller back through
 * onControllerSelected, which asks for a widget name. A valid widget id means the existing widget
 * is configured and the activity finishes; otherwise a pin request goes to the launcher. Each
 * refresh or row failure path ends in logout.
 */
package lt.elvavia.smartgate.appswidget.ui.devicelist

import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RemoteViews
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import lt.elvavia.smartgate.appswidget.ElvaviaAppsWidgetProvider
import lt.elvavia.smartgate.appswidget.MainActivity
import lt.elvavia.smartgate.appswidget.R
import lt.elvavia.smartgate.appswidget.base.Analytics
import lt.elvavia.smartgate.appswidget.communication.APIResultCallbackInterface
import lt.elvavia.smartgate.appswidget.communication.GatesRepository
import lt.elvavia.smartgate.appswidget.communication.LoginHelper
import lt.elvavia.smartgate.appswidget.databinding.DeviceLayoutBinding
import lt.elvavia.smartgate.appswidget.databinding.FragmentDeviceListBinding
import lt.elvavia.smartgate.appswidget.helpers.showToast
import lt.elvavia.smartgate.appswidget.pinning.ElvaviaWidgetPinnedReceiver
import lt.elvavia.smartgate.appswidget.pinning.WidgetPreferences

/**
 * Hilt injects the repository and analytics fields before onCreate, so both are ready for every
 * later callback and row binding.
 */
@AndroidEntryPoint(Fragment::class)
class DeviceListFragment : Hilt_DeviceListFragment(), WidgetSelectionInterface, APIResultCallbackInterface {
    /**
     * Scoped to this fragment, so the loaded device list lives through configuration changes while
     * the adapter and views are rebuilt.
     */
    private val viewModel: DeviceListViewModel by viewModels()


    /**
     * The adapter keeps no copy of the data and reads viewModel.devices on every count and bind,
     * so notifyDataSetChanged is enough to show a new list.
     */
    internal var mAdapter: RecyclerView.Adapter<DeviceHolder>? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Nullable because the lookup is a safe call; if the layout lacks the refresh view,
     * pull-to-refresh is simply not wired and the stop calls become no-ops.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    @Inject
    lateinit var repository: GatesRepository

    @Inject
    lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding =
            DataBindingUtil.inflate<FragmentDeviceListBinding>(
                inflater,
                R.layout.fragment_device_list,
                container,
                false
            )
        binding.setVariable(1, viewModel)
        binding.lifecycleOwner = this
        // A host other than MainActivity, or one without a widget id, falls back to
        // INVALID_APPWIDGET_ID, which selects the pinning path later.
        viewModel.appWidgetId = (activity as? MainActivity)?.appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These steps run here because the list and refresh control look up views by id, which
        // only exist after onCreateView. The initial load's success callback reuses onRefresh, so
        // the status reload runs after it.
        prepareList()
        prepareRefreshControl()
        refreshWidgetUI()
        viewModel.refresh({ onRefresh(swipeRefreshLayout) }, ::logout)
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as MainActivity).supportActionBar?.setTitle(R.string.device_list_title)
    }

    fun prepareList() {
        linearLayoutManager = LinearLayoutManager(context)
        // Both non-null assertions require the view to exist, so prepareList must only be called
        // after onCreateView.
        recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.let {
            it.layoutManager = linearLayoutManager
        }
        mAdapter = object : RecyclerView.Adapter<DeviceHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder {
                val itemBinding = DeviceLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                itemBinding.lifecycleOwner = this@DeviceListFragment

                return DeviceHolder(itemBinding)
            }

            override fun getItemCount(): Int {
                // A null device list gives zero rows instead of failing.
                return viewModel.devices?.size ?: 0
            }

            override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
                val item = viewModel.devices
                item?.let {
                    // Binding runs in a coroutine on the fragment's lifecycle scope and is
                    // cancelled with it; the position is captured when the bind is requested.
                    lifecycleScope.launch {
                        val device = it.get(position)
                        holder.bind(device, activity!!.application, repository, ::logout)
                        // Passing the fragment as the selection listener is what routes a tapped
                        // controller to onControllerSelected.
                        holder.prepareSelection(this@DeviceListFragment, (activity as? MainActivity)?.appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID)
                    }
                }
            }
        }

        recyclerView.adapter = mAdapter

    }


    private fun prepareRefreshControl() {
        swipeRefreshLayout = this.view?.findViewById(R.id.swipe_refresh_layout)


        swipeRefreshLayout?.let {
            it.setOnRefreshListener {
                Log.d("SwipeRefresh", "Listener - Refesh")
                onRefresh(swipeRefreshLayout)
            }
        }
    }

    /**
     * Shared by swipe-to-refresh and the first load. The success callback may carry a message,
     * shown as a toast when not null, then the spinner is stopped and the whole list redrawn;
     * failure logs out.
     */
    private fun onRefresh(swipeRefreshLayout: SwipeRefreshLayout?) {
        viewModel.refreshStatuses(
            {
                it?.let { context.showToast(it) }
                swipeRefreshLayout?.isRefreshing = false
                mAdapter?.notifyDataSetChanged()
            },
            ::logout
        )
    }



    /**
     * Ends a refresh like onRefresh does, but shows no message.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        Log.d("SwipeRefresh", "Listener refeshed ${resultCode}")
        swipeRefreshLayout?.isRefreshing = false
        mAdapter?.notifyDataSetChanged()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated only when no widget is being configured. Elvis binds tighter than
        // ==, so a missing host counts as INVALID and still gets the menu.
        if ((activity as? MainActivity)?.appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            inflater.inflate(R.menu.mainmenu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.settingsFragment -> {
                // Navigate to settings screen

                val action =
                    DeviceListFragmentDirections.actionDeviceListFragmentToSettingsFragment()
                // Skips navigation when settings is already the current entry, so a repeated tap
                // does not push it twice.
                if (findNavController().currentBackStackEntry?.destination?.id != R.id.settingsFragment)
                    findNavController().navigate(action)
                return true

            }

        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * The dialog's behaviour depends on widgetId. A valid id means an existing widget is
     * configured and the activity finishes. INVALID_APPWIDGET_ID means a new widget is pinned, and
     * this only happens on Android O or later.
     */
    override fun onControllerSelected(widgetId: Int, widgetName: String, deviceId: String, controller: Int, key : String, phone : String, userId : String, online : Int) {
        Log.d("DeviceListFragment", "onControllerSelected $widgetId $widgetName $deviceId $controller $phone $userId $online")
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        val pinnedWidgetName = widgetName
        val dialogTitle = "Create Widget"
        builder.setTitle(dialogTitle)
        val dialogMessage = "Enter name for your Gate Widget:"
        builder.setMessage(dialogMessage)
        val input = EditText(activity)
        input.setText(pinnedWidgetName)
        builder.setView(input)

        builder.setPositiveButton("Save", DialogInterface.OnClickListener { dialog, which ->
            var name = pinnedWidgetName
            analytics.logAddWidget()
            Log.d("PINNING", "setPositiveButton save called for: $pinnedWidgetName")
            // An empty field keeps the suggested name; any typed text, even only spaces, replaces
            // it.
            if (input.text.isNotEmpty()) {
                name = input.text.toString()
            }
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                val prefs = WidgetPreferences(this@DeviceListFragment.requireContext())
                Log.d("PINNING", "setWidgetValues $pinnedWidgetName")
                // Values are saved before the widget is updated and refreshed, so the provider can
                // read them when it redraws.
                prefs.setWidgetValues(widgetId,name, deviceId, controller, key, phone, userId, online)
                val appWidgetManager = AppWidgetManager.getInstance(requireContext())
                val views =
                    RemoteViews(requireActivity().packageName, R.layout.widget_layout)

                // The widget first gets the bare layout; refreshWidgetUI then asks the provider
                // for a full redraw.
                appWidgetManager.updateAppWidget(widgetId, views)
                val intent = Intent()
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

                // The widget host reads RESULT_OK with the widget id to keep the configured
                // widget.
                activity?.setResult(Activity.RESULT_OK, intent)
                refreshWidgetUI()
                activity?.finish()

            } else {
                Log.d("PINNING", "pinWidget $pinnedWidgetName")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    val appWidgetManager =
                        AppWidgetManager.getInstance(requireActivity().application)
                    val myProvider = ComponentName(requireContext(), ElvaviaAppsWidgetProvider::class.java)

                    // On launchers that cannot pin widgets, only a toast is shown and the dialog
                    // closes with nothing saved.
                    if (appWidgetManager.isRequestPinAppWidgetSupported() == false) {
                        context.showToast(R.string.widget_pin_system_not_allowed)
                    } else {
                        Log.d("PINNING", "pinWidget $pinnedWidgetName")

                        // No widget id exists yet, so the chosen values travel in this pending
                        // intent, which the launcher fires when pinning succeeds.
                        val successCallback = ElvaviaWidgetPinnedReceiver.getPendingIntent(
                            requireActivity().application,
                            name, deviceId, controller,
                            key, phone, userId, online
                        )


                        // The preview is built with INVALID_APPWIDGET_ID for the same reason.
                        val preview = ElvaviaAppsWidgetProvider.getRemoteViews(requireActivity().application, name, AppWidgetManager.INVALID_APPWIDGET_ID)

                        val extras = Bundle()
                        extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, preview)

                        appWidgetManager.requestPinAppWidget(myProvider, extras, successCallback)

                    }
                }
            }

        })

        // Only configuration mode reports a cancel and finishes. When pinning, Cancel just closes
        // the dialog.
        builder.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which ->
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                //nauja kurimo metu atšaukimas reiškia atšaukimą
                activity?.setResult(Activity.RESULT_CANCELED);
                activity?.finish()
            }
            //atnaujinimo metu negali atšaukti
        })

        val alertDialog = builder.create()
        alertDialog.show()


    }


    private fun refreshWidgetUI() {
        Log.d(DeviceListFragment::class.java.simpleName, "widget refreshStarted")
        // Asks the widget provider to redraw the app's widgets.
        ElvaviaAppsWidgetProvider.requestUpdateUI(requireContext())
    }

    /**
     * Used as the failure callback for both loads and each row binding. It clears the login
     * through LoginHelper, then pops this screen off the navigation back stack.
     */
    fun logout() {
        LoginHelper.logout()
        this.findNavController().popBackStack()
    }


}
