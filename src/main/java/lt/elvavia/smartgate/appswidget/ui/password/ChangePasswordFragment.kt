/*
 * Runs the change-password screen: it inflates a data-bound layout, gives the view model to it,
 * and registers itself as the view model's result and UI listener. Results arrive through
 * onReceiveResult, which shows the outcome as a toast and, on success, goes back to the main
 * screen. The closed flag is cleared in onResume and set in onPause, so that navigation runs only
 * while the fragment is resumed.
 */
package lt.elvavia.smartgate.appswidget.ui.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import lt.elvavia.smartgate.appswidget.MainActivity
import lt.elvavia.smartgate.appswidget.MainApplication
import lt.elvavia.smartgate.appswidget.R
import lt.elvavia.smartgate.appswidget.communication.APIResultCallbackInterface
import lt.elvavia.smartgate.appswidget.databinding.FragmentChangePasswordBinding
import lt.elvavia.smartgate.appswidget.helpers.hideKeyboard

@AndroidEntryPoint(Fragment::class)
class ChangePasswordFragment : Hilt_ChangePasswordFragment(), APIResultCallbackInterface, ChangePasswordUIHandler {
    private val viewModel: ChangePasswordViewModel by viewModels()
    /**
     * True from onPause until the next onResume; a success result in that window still shows its
     * toast but skips navigation.
     */
    private var closed: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = DataBindingUtil.inflate<FragmentChangePasswordBinding>(inflater, R.layout.fragment_change_password, container, false)

        // Binding variable id 1 holds the view model
        binding.setVariable(1, viewModel)
        // Needed so LiveData used in the layout's binding expressions is observed and the views
        // update.
        binding.lifecycleOwner = this

        // The same fragment serves as both listeners, so results and UI callbacks all reach the
        // methods below.
        viewModel.loginListener = this
        viewModel.uiListener = this

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        val actionBar = (activity as MainActivity).supportActionBar
        actionBar?.setTitle(R.string.chang_password_title)

        closed = false
    }

    override fun onPause() {
        super.onPause()
        closed = true
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // A result code of 0 means the password was changed
        if (resultCode == 0) {
            notify("Password changed successfully!")
            if (!closed) findNavController().navigate(ChangePasswordFragmentDirections.actionChangePasswordFragmentToMainFragment2())
        } else {
            // A missing bundle, a missing key or a non-String value gives null, and then no
            // message is shown.
            val errorMessage = resultData?.get("error") as? String
            if (errorMessage != null) notify(errorMessage)
        }
    }

    override fun notify(text: String) {
        MainApplication.applicationContext().let {
            Toast.makeText(it, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun onChangeStart() {
        hideKeyboard()
    }
}
