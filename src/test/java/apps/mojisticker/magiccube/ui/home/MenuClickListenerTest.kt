/*
 * Drives HomeActivity's two side menu buttons through each stored menu style under Robolectric and
 * checks what each one does. The helper writes the style preference, clicks the button and then
 * advances drawing and the main looper. Each side reuses the same activity, drawer and web view
 * shadow. The steps run in order: the second SLIDER click closes the drawer the first one opened.
 */
package apps.mojisticker.magiccube.ui.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import apps.mojisticker.magiccube.Constants
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.startApp
import apps.mojisticker.magiccube.utility.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenuClickListenerTest {

    @Test
    fun eachStoredMenuValueDoesItsActionFromItsSide() {
        val home = startApp() as HomeActivity
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        val webView = shadowOf(home.findViewById<WebView>(R.id.web_view))
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))

        // The drawer slides as the window is drawn; Robolectric never draws it by itself.
        fun click(button: Int, value: String) {
            // The left button writes the left-menu key and any other button the right-menu key,
            // before the click, so the click sees the new value.
            PreferenceUtils.getInstance().editStringValue(if (button == R.id.button_left_menu)
                Constants.KEY_LEFT_MENU_STYLE else Constants.KEY_RIGHT_MENU_STYLE, value)
            home.findViewById<View>(button).performClick()
            // Five rounds of 300 ms advance the main looper by 1500 ms in all.
            repeat(5) {
                home.window.decorView.draw(canvas)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            }
        }

        // Each triple holds the button id, the drawer side it should open and the value prefix, so
        // "LEFT" plus "_HIDE" gives "LEFT_HIDE".
        for ((button, side, prefix) in listOf(Triple(R.id.button_left_menu, Gravity.START, "LEFT"),
                Triple(R.id.button_right_menu, Gravity.END, "RIGHT"))) {
            click(button, prefix + "_HIDE")
            assertFalse(drawer.isDrawerOpen(side))
            assertNull(shadowOf(home).nextStartedActivity)

            click(button, prefix + "_SLIDER")
            assertTrue(drawer.isDrawerOpen(side))
            // The navigation view's layout gravity must match the side the button opened.
            val gravity = (home.findViewById<NavigationView>(R.id.navigation_view).layoutParams as DrawerLayout.LayoutParams).gravity
            assertEquals(side, gravity)
            click(button, prefix + "_SLIDER")
            assertFalse(drawer.isDrawerOpen(side))

            // The count is read before the click because on the right-side pass it already
            // includes the left side's reload.
            val reloads = webView.reloadInvocations
            click(button, prefix + "_RELOAD")
            assertEquals(reloads + 1, webView.reloadInvocations)

            click(button, prefix + "_SHARE")
            val chooser = shadowOf(home).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, share.action)
            assertEquals("https://play.google.com/store/apps/details?id=apps.mojisticker.magiccube",
                    share.getStringExtra(Intent.EXTRA_TEXT))

            // Loading another URL and setting the flag gives HOME something to reset, so the next
            // checks show a real change.
            home.findViewById<WebView>(R.id.web_view).loadUrl("https://www.example.com/elsewhere")
            home.isViewLoaded = true
            click(button, prefix + "_HOME")
            assertEquals(home.defaultURL, webView.lastLoadedUrl)
            assertFalse(home.isViewLoaded)
        }
    }
}
