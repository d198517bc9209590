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

@AndroidEntryPoint
class LoginActivity : AppCompatActivity() {
    private val viewModel: LoginViewModel by viewModels()

    /**
     * Tapping the background, either hint or either checkbox dismisses the soft keyboard.
     */
    private fun setupHideKeyboardOnClick(binding: ActivityLoginBinding) {
        val phoneHint = binding.loginPhoneHint
        val passwordHint = binding.loginPasswordHint
        val root = binding.loginRoot

        root.setOnClickListener { hideKeyboard(this) }
        phoneHint.setOnClickListener { hideKeyboard(this) }
        passwordHint.setOnClickListener { hideKeyboard(this) }
        root.setOnClickListener { hideKeyboard(this) }
        binding.loginAutoLoginCheckbox.setOnClickListener { hideKeyboard(this) }
        binding.loginPrivacyPolicyCheckbox.setOnClickListener { hideKeyboard(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val loginBinding = DataBindingUtil.setContentView<ActivityLoginBinding>(
            this@LoginActivity, R.layout.activity_login)
        with(loginBinding) {
            viewmodel = viewModel
            lifecycleOwner = this@LoginActivity
            // Nullable lookup, so a layout without this checkbox skips the link setup and does not
            // crash.
            val privacyPolicy: CheckBox? = findViewById(R.id.loginPrivacyPolicyCheckbox)
            // Without a link movement method, links in the checkbox text cannot be tapped.
            privacyPolicy?.movementMethod = LinkMovementMethod.getInstance()

            // Shows the failure message as a long toast and closes this screen once login
            // succeeds.
            loginLogin.setOnClickListener {
                viewModel.login({ msg ->
                    Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_LONG).show()
                }, {
                    finish()
                })
            }
            loginAutoLoginCheckbox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setAutoLogin(isChecked)
            }
            setupHideKeyboardOnClick(loginBinding)
        }
        requestPermission(this@LoginActivity)
    }

    /**
     * Back sends the whole task to the background instead of finishing, so login cannot be skipped
     * by going back.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
