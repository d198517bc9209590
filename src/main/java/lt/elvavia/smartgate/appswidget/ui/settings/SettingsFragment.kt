/*
 * Shows the settings screen: a logout button that asks for confirmation before calling
 * LoginHelper.logout and returning to the main screen, a change-password button, an auto-login
 * checkbox backed by SettingsViewModel, and a button that opens the system page for this app. The
 * binding exists only between onCreateView and onDestroyView. The view model stores the checkbox
 * value each time it is toggled.
 */
package lt.elvavia.smartgate.appswidget.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import lt.elvavia.smartgate.appswidget.MainActivity
import lt.elvavia.smartgate.appswidget.R
import lt.elvavia.smartgate.appswidget.communication.LoginHelper
import lt.elvavia.smartgate.appswidget.databinding.FragmentSettingsBinding
import lt.elvavia.smartgate.appswidget.helpers.showPopUp

@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so the loaded flag survives
     * configuration changes.
     */
    private val viewModel: SettingsViewModel by viewModels()
    private var _binding: FragmentSettingsBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here and in onResume.
        setHasOptionsMenu(true)

        (activity as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_settings, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.logoutButton.setOnClickListener {
            logout()
        }

        binding.changePasswordButton.setOnClickListener {

            val action = SettingsFragmentDirections.actionSettingsFragmentToChangePasswordFragment()
            findNavController().navigate(action)
        }

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not trigger a save.
        binding.checkBox.isChecked = viewModel.autoLogin
        binding.checkBox.setOnCheckedChangeListener { _, b ->
            viewModel.autoLogin = b
            viewModel.save()
        }

        binding.checkBox.visibility = View.VISIBLE

        // Without LinkMovementMethod, links in the hint text would show but would not respond to
        // taps.
        binding.hintText.movementMethod = LinkMovementMethod.getInstance()
        binding.openAppSettings.setOnClickListener {
            openAppSettings()
        }

    }

    private fun openAppSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI selects this app's own details page in system settings.
        val uri = Uri.parse("package:${requireContext().packageName}")
        intent.data = uri
        requireContext().startActivity(intent)
    }

    override fun onResume() {
        // Setting the title here reapplies it each time the fragment resumes, for example when
        // returning from the change-password screen.
        super.onResume()
        (activity as MainActivity).supportActionBar?.setTitle(R.string.settings_title)
    }

    private fun logout() {
        // When the fragment is not attached, context is null and no dialog is shown.
        context?.showPopUp(
            R.string.dialog_logout_title,
            R.string.dialog_logout_message,
            R.string.dialog_logout_yes,
            R.string.dialog_logout_cancel,
            onPositiveClick = {

                LoginHelper.logout()

                val action = SettingsFragmentDirections.actionSettingsFragmentToMainFragment()
                findNavController().navigate(action)
            },
            onNegativeClick = {
                // Cancelling the dialog does nothing
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the view hierarchy; any later binding access fails on
        // the !! check.
        _binding = null
    }
}
