package lt.elvavia.smartgate.appswidget

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.provider.FirebaseInitProvider
import java.nio.file.Paths
import java.time.Duration
import lt.elvavia.smartgate.appswidget.base.Analytics
import lt.elvavia.smartgate.appswidget.communication.ApiService
import lt.elvavia.smartgate.appswidget.communication.GatesRepositoryImpl
import lt.elvavia.smartgate.appswidget.communication.LoginHelper
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.di.NetworkModule
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import lt.elvavia.smartgate.gateserver.GateServer
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The host's part that Android plays on a phone, shared by the start and the tests. */
object TestHost {
    /**
     * The fixed accounts that log in against the server's users file.
     */
    const val PHONE_A = "37060000001"
    const val PASSWORD_A = "abcd12"
    const val PHONE_B = "37060000002"
    const val PASSWORD_B = "qwer34"

    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the app's process state afresh: the process-wide objects forget the last test, and
     * Firebase starts from its content provider, with Crashlytics' own collection setting off so
     * that nothing leaves this machine.
     */
    fun startProcess() {
        // Order matters: the context is cleared before logout so that only in-memory state is
        // dropped, and setup then binds this test's application.
        StorageHelper.context = null
        LoginHelper.logout() // with no context yet, only the in-memory login is dropped
        StorageHelper.setup(context)
        // commit writes at once, so Crashlytics reads its collection setting as off when the
        // provider below starts Firebase.
        context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit()
            .putBoolean("firebase_crashlytics_collection_enabled", false).commit()
        Robolectric.setupContentProvider(
            FirebaseInitProvider::class.java, "lt.elvavia.smartgate.appswidget.firebaseinitprovider"
        )
    }

    private var serverUrl: String? = null

    /** Starts the gate server stand-in on loopback and points the app at it. */
    fun startServer(): GateServer {
        // Port 0 lets the system pick a free port; the users file path is resolved against the
        // run's working directory.
        val server = GateServer.start(0, Paths.get("stubs/gate-server/users.txt"))
        // setProperty returns the earlier value, which is kept so that stopServer can restore it.
        serverUrl = System.setProperty("gate.server.url", "http://127.0.0.1:${server.port()}/")
        return server
    }

    /** Stops the stand-in and points the app back where the run pointed it. */
    fun stopServer(server: GateServer) {
        runCatching { server.stop() } // a test may have stopped it already
        // With no earlier value the property is cleared rather than left pointing at a stopped
        // port.
        serverUrl?.let { System.setProperty("gate.server.url", it) } ?: System.clearProperty("gate.server.url")
    }

    /** The repository as NetworkModule joins it, pointed where gate.server.url says now. */
    fun repository(api: ApiService = NetworkModule.provideApiService(NetworkModule.provideRetrofit())) =
        GatesRepositoryImpl(api, context, Analytics())

    /** Runs the main looper, letting time pass, until the condition holds or time runs out. */
    fun settle(timeoutMs: Long = 10_000, condition: () -> Boolean = { false }): Boolean {
        // The timeout counts wall-clock time, while each round moves the looper's clock 100 ms
        // ahead; the short sleep lets server and network threads run. With the default condition
        // it simply waits the whole timeout and returns false.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(10)
        }
        // One last check after time runs out, so a condition met in the final round still counts.
        return condition()
    }

    /** The texts of the visible text views under a view, in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        // isShown also needs every ancestor to be visible, so a hidden subtree is skipped as a
        // whole.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Launches MainActivity as the launcher does; extras, if given, come with the intent. */
    fun launchMain(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)):
            ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(context, MainActivity::class.java)).setup()

    /** The fragment that the navigation host shows. */
    fun shownFragment(activity: MainActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment
}
