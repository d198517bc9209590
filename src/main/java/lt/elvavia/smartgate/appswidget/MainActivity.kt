/*
 * Hosts the main navigation screen and keeps the id of the home-screen widget it was opened for,
 * if any. On creation it sets up storage, loads the layout, asks the widget provider to refresh,
 * requests permission and may show a toast about battery optimization settings. On the device
 * list, back sends the task to the background. Elsewhere, back and the toolbar's up action both
 * use normal back handling.
 */
package lt.elvavia.smartgate.appswidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.helpers.requestPermission
import lt.elvavia.smartgate.appswidget.helpers.showToast
import lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListFragment

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent, missing extras or missing key all yield INVALID_APPWIDGET_ID.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        StorageHelper.setup(applicationContext)
        setContentView(R.layout.main_activity)
        ElvaviaAppsWidgetProvider.requestUpdateUI(this@MainActivity)
        requestPermission()

        checkBatteryOptimizations(this)
    }

    // Asks the user to open the app settings while battery optimizations still apply to the app
    private fun checkBatteryOptimizations(context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices never see the
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            !powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            val message = getString(R.string.open_app_settings)
            context.showToast(message)
        }
    }

    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment
        // On the device list, the task is only moved back; the normal back handling is skipped.
        if (currentFragment is DeviceListFragment) {
            moveTaskToBack(true)
            return
        }
        super.onBackPressed()
    }

    /**
     * Up is treated exactly like back, and false is returned after that handling.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return false
    }
}
