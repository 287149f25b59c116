package apps.mojisticker.magiccube

import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: `mvn -q test -Dtest=StartApp`. Not a test (surefire does not pick it up by
 * itself); it starts the app as the launcher does and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val screen = startApp()
        println("Screen: ${screen.javaClass.simpleName}")
        screen.findViewById<WebView>(R.id.web_view)?.let { println("Web view loaded: ${shadowOf(it).lastLoadedUrl}") }
    }
}
