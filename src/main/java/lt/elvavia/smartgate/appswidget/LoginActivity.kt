/*
 * Shows the login screen, binds its layout to LoginViewModel and wires the login button, the
 * auto-login checkbox and keyboard-dismissing taps to it. The login call takes two callbacks: the
 * first shows the message it is given in a long toast, and the second closes the activity.
 * Pressing back sends the whole task to the background instead of leaving this screen.
 */
package lt.elvavia.smartgate.appswidget

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import dagger.hilt.android.AndroidEntryPoint
import lt.elvavia.smartgate.appswidget.databinding.ActivityLoginBinding
import lt.elvavia.smartgate.appswidget.helpers.hideKeyboard
import lt.elvavia.smartgate.appswidget.helpers.requestPermission
import lt.elvavia.smartgate.appswidget.ui.login.LoginViewModel

@AndroidEntryPoint(AppCompatActivity::class)
class LoginActivity : Hilt_LoginActivity() {
    /**
     * Scoped to this activity by the viewModels delegate, so it survives configuration changes
     * while the activity lives.
     */
    private val viewModel: LoginViewModel by viewModels()

    private fun setupHideKeyboardOnClick(binding: ActivityLoginBinding) {
        val phoneHint = binding.loginPhoneHint
        val passwordHint = binding.loginPasswordHint
        val root = binding.loginRoot

        root.setOnClickListener { hideKeyboard() }
        phoneHint.setOnClickListener { hideKeyboard() }
        passwordHint.setOnClickListener { hideKeyboard() }
        binding.loginAutoLoginCheckbox.setOnClickListener { hideKeyboard() }
        binding.loginPrivacyPolicyCheckbox.setOnClickListener { hideKeyboard() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val loginBinding = DataBindingUtil.setContentView<ActivityLoginBinding>(
            this@LoginActivity, R.layout.activity_login)
        with(loginBinding) {
            setViewModel(this@LoginActivity.viewModel)
            lifecycleOwner = this@LoginActivity
            val privacyPolicy: CheckBox? = findViewById(R.id.loginPrivacyPolicyCheckbox)
            // Makes links in the checkbox text clickable; the safe call skips this when no view
            // with that id is found.
            privacyPolicy?.movementMethod = LinkMovementMethod.getInstance()

            loginLogin.setOnClickListener {
                this@LoginActivity.viewModel.login({ msg ->
                    Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_LONG).show()
                }, {
                    finish()
                })
            }
            // Keeps the view model's autoLogin flag in step with the checkbox on every change.
            loginAutoLoginCheckbox.setOnCheckedChangeListener { _, isChecked ->
                this@LoginActivity.viewModel.autoLogin = isChecked
            }
            setupHideKeyboardOnClick(loginBinding)
        }
        requestPermission()
    }

    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
