/*
 * Checks what ThemeBaseActivity does each time a screen is created. It applies the style for the
 * stored theme name and records that theme's primary and dark colour resource ids in settings. It
 * stores the install date only when none is stored yet. Colours are read back through the activity
 * theme's colorPrimary attribute, so the test sees the colour views would draw. Settings persist
 * between the activities built within one test.
 */
package apps.mojisticker.magiccube.setting

import android.app.Activity
import android.util.TypedValue
import apps.mojisticker.magiccube.Constants
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.startApp
import apps.mojisticker.magiccube.ui.splash.SplashActivity
import apps.mojisticker.magiccube.utility.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ThemeBaseActivityTest {

    private val prefs get() = PreferenceUtils.getInstance()

    private fun shownPrimaryColor(activity: Activity): Int {
        val value = TypedValue()
        // resolveRefs true follows references down to the final colour, so data is an ARGB int
        // comparable with getColor.
        activity.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        return value.data
    }

    @Test
    fun eachThemeNameGivesItsStyleAndColoursAndAnythingElseFallsBackToPrimary() {
        val home = startApp()
        // The first start uses the theme stored at launch, which is blue.
        assertEquals(home.getColor(R.color.material_flat_blue), shownPrimaryColor(home))

        // The last entry is a name no theme uses, so it must fall back to the primary pair.
        val themes = mapOf(
                Constants.THEME_PRIMARY to (R.color.colorPrimary to R.color.colorPrimaryDark),
                Constants.THEME_SECONDARY to (R.color.colorSecondary to R.color.colorSecondaryDark),
                Constants.THEME_SUNFLOWER to (R.color.material_flat_sunflower to R.color.material_flat_sunflower_dark),
                Constants.THEME_CARROT to (R.color.material_flat_carrot to R.color.material_flat_carrot_dark),
                Constants.THEME_TURQUOISE to (R.color.material_flat_turquoise to R.color.material_flat_turquoise_dark),
                Constants.THEME_AMETHYST to (R.color.material_flat_amethyst to R.color.material_flat_amethyst_dark),
                Constants.THEME_BLUE to (R.color.material_flat_blue to R.color.material_flat_blue_dark),
                Constants.THEME_GREEN to (R.color.material_flat_green to R.color.material_flat_green_dark),
                Constants.THEME_WHITE to (R.color.material_flat_white to R.color.material_flat_white_dark),
                Constants.THEME_CONCRETE to (R.color.material_flat_concrete to R.color.material_flat_concrete_dark),
                Constants.THEME_TASPHALT to (R.color.material_flat_tasphalt to R.color.material_flat_tasphalt_dark),
                "NO_SUCH_THEME" to (R.color.colorPrimary to R.color.colorPrimaryDark))
        for ((name, colours) in themes) {
            prefs.editStringValue(Constants.KEY_THEME, name)
            // A new splash screen is built for each name because the theme is applied when an
            // activity is created; the splash delay is never run.
            val screen = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertEquals(name, screen.getColor(colours.first), shownPrimaryColor(screen))
            // The stored values are colour resource ids, not ARGB values, so they are compared
            // with the ids directly.
            assertEquals(name, colours.first, prefs.getIntegerValue(Constants.KEY_COLOR_PRIMARY, 0))
            assertEquals(name, colours.second, prefs.getIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, 0))
        }
    }

    @Test
    fun theInstallDateIsStoredOnceAndKeptOnLaterStarts() {
        startApp()
        // Formatted as the activity is expected to store the date, in the default locale.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        assertEquals(today, prefs.getStringValue(Constants.KEY_APP_INSTALL_DATE, ""))

        // A different stored value stands for an earlier install, and a later start must leave it
        // unchanged.
        prefs.editStringValue(Constants.KEY_APP_INSTALL_DATE, "2020-01-01")
        startApp()
        assertEquals("2020-01-01", prefs.getStringValue(Constants.KEY_APP_INSTALL_DATE, ""))
    }
}
