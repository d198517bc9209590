package lt.elvavia.smartgate.appswidget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListFragment
import lt.elvavia.smartgate.gateserver.GateServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Base of the job tests: a fresh app process and the gate server stand-in, stopped afterwards. */
abstract class WithServer {
    /**
     * Set in startUp, so reading it outside a test throws.
     */
    lateinit var server: GateServer

    @Before fun startUp() {
        TestHost.startProcess()
        server = TestHost.startServer()
    }

    /**
     * JUnit runs this even when the test fails, so the server is always stopped.
     */
    @After fun shutDown() = TestHost.stopServer(server)
}

/** The app's screens as the job tests look at them. */
object Screens {
    /** The LoginActivity intent the activity started, if any (the permission request is skipped). */
    fun startedLogin(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }
            .firstOrNull { it.component?.className == LoginActivity::class.java.name }

    /**
     * Null while the list fragment is not shown, and rows then returns an empty list.
     */
    private fun recycler(main: MainActivity): RecyclerView? =
        (TestHost.shownFragment(main) as? DeviceListFragment)?.view?.findViewById(R.id.recyclerView)

    /** The texts each row of the device list shows: name, then controller 1 and 2 when visible. */
    fun rows(main: MainActivity): List<List<String>> =
        recycler(main)?.let { list -> (0 until list.childCount).map { TestHost.visibleTexts(list.getChildAt(it)) } }
            ?: emptyList()

    /** The row whose name starts with [name]. */
    fun row(main: MainActivity, name: String): View = recycler(main)!!.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.nameTextView).text.startsWith(name) }
    }

    /** The list is up when every row shows its controllers (they come from the stored statuses). */
    fun listShown(main: MainActivity): Boolean = rows(main).let { r ->
        r.isNotEmpty() && r.size == StorageHelper.deviceList().size && r.all { it.size >= 2 }
    }

    /** A user who logged in earlier with auto-login on starts the app; returns once the list is up. */
    fun openList(phone: String, password: String): MainActivity {
        StorageHelper.saveLogin(phone, password)
        val main = TestHost.launchMain().get()
        assertTrue("device list shown", TestHost.settle { listShown(main) })
        TestHost.settle(500) // the list's second status round (refresh → onRefresh) ends
        return main
    }

    /** Pulls the list down: the spinner shows and the layout's listener runs, as on a swipe. */
    fun swipe(main: MainActivity): SwipeRefreshLayout {
        val swipe = TestHost.shownFragment(main)!!.requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Setting isRefreshing does not call the listener, so it is read from the private
        // mListener field and called directly.
        swipe.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        return swipe
    }
}
