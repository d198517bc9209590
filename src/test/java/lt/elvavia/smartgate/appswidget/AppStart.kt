package lt.elvavia.smartgate.appswidget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import lt.elvavia.smartgate.appswidget.data.StorageHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: launches the app's launcher activity as Android would, follows the activities it
 * starts, and prints the screen that shows, saving a picture of it to target/start.png.
 * -Dgate.server.url points the app at a server (e.g. the stand-in); -Dstart.user=phone:password
 * plays a user who logged in earlier with auto-login on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        TestHost.startProcess()
        // The value is split on every colon. "a:b:c" saves phone "a" and password "b", and a value
        // without a colon throws on it[1].
        System.getProperty("start.user")?.split(":")?.let { StorageHelper.saveLogin(it[0], it[1]) }
        var activity: Activity = TestHost.launchMain().get()
        // Gives the launcher activity time to start whatever it starts next.
        TestHost.settle(3_000)
        // The app's own activities are started in turn; others (the permission dialog) are the
        // system's and only named.
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().forEach { next ->
            val name = next.component?.className ?: return@forEach println("System: ${next.action}")
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, next).setup().get()
            TestHost.settle(1_000)
        }
        // The shown screen is the NavHost's primary fragment. It is null, printed as "-", when
        // there is no NavHostFragment. The cast throws if the last activity is not an
        // AppCompatActivity.
        val fragment = (activity as AppCompatActivity).supportFragmentManager.fragments
            .filterIsInstance<NavHostFragment>().firstOrNull()?.childFragmentManager?.primaryNavigationFragment
        val root = activity.window.decorView
        println("Activity: ${activity.javaClass.simpleName}")
        println("Fragment: ${fragment?.javaClass?.simpleName ?: "-"}")
        println("Title: ${activity.title}")
        TestHost.visibleTexts(root).forEach { println("  | $it") }
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must exist under the working directory, or opening the stream
        // throws.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(TestHost.visibleTexts(root).isNotEmpty())
    }
}
