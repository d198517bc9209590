/*
 * Start screen that only routes the user onward. Each time it resumes, it sets the action bar
 * title, hides the Up arrow and then navigates to either the device list or the login activity.
 * When neither outcome is settled at once, MainViewModel tries a login with stored credentials and
 * calls back into the two navigation methods.
 */
package lt.elvavia.smartgate.appswidget.ui.main

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import dagger.hilt.android.AndroidEntryPoint
import lt.elvavia.smartgate.appswidget.MainActivity
import lt.elvavia.smartgate.appswidget.R
import lt.elvavia.smartgate.appswidget.communication.APIResultCallbackInterface
import lt.elvavia.smartgate.appswidget.communication.LoginHelper

@AndroidEntryPoint(Fragment::class)
class MainFragment : Hilt_MainFragment(), APIResultCallbackInterface {

    private val viewModel: MainViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    /**
     * This runs every time the fragment returns to the foreground, so the routing check is
     * repeated each time.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as MainActivity).supportActionBar?.setTitle(R.string.device_list_title)
        loginIfNeeded()
    }

    private fun loginIfNeeded() {
        // The branches are checked in order, so LoginHelper.autoLogin() is consulted only when
        // isLoggedIn() is false. The view model is used only when autoLogin() returns true.
        when {
            LoginHelper.isLoggedIn() -> openDeviceList()
            !LoginHelper.autoLogin() -> openLogin()
            else -> viewModel.autoLogin(::openDeviceList, ::openLogin)
        }
    }

    private fun openLogin() {
        val action = MainFragmentDirections.actionMainFragmentToLoginActivity()
        // If the view is already gone, for example when a late view model callback arrives,
        // navigation is silently skipped.
        view?.findNavController()?.navigate(action)
    }

    private fun openDeviceList() {
        val action = MainFragmentDirections.actionMainFragmentToDeviceListFragment2()
        view?.findNavController()?.navigate(action)
    }

    /**
     * Any result code other than these two is ignored and causes no navigation.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            Activity.RESULT_OK -> openLogin()
            Activity.RESULT_CANCELED -> openDeviceList()
        }
    }
}
