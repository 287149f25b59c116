/*
 * Serves as the base for activities that share window transitions, install-date recording and
 * theme setup. onCreate turns on Explode transitions on Lollipop and newer, records an install
 * date once, and then applies the style that getThemeIdChooseByUser picks from the stored theme
 * name. That lookup also writes the matching primary and dark color resource ids into preferences,
 * so other code can read those colors after a subclass has called super.onCreate. Every read and
 * write goes through PreferenceUtils, which MainActivity initializes at launch.
 */
package apps.mojisticker.magiccube.setting

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.transition.Explode
import android.view.Window

import apps.mojisticker.magiccube.Constants
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.utility.PreferenceUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class ThemeBaseActivity : AppCompatActivity() {

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // requestFeature must come before any content is set. Subclasses therefore have to call
        // super.onCreate before setContentView, or the window throws.
        //check current version of android to setup transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //enable content transitions for this window.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            //set transition for entering this window.
            window.enterTransition = Explode()
            //set transition for exiting this window.
            window.exitTransition = Explode()
        }

        // Writes only when the stored date is absent or empty. The first date recorded, in
        // yyyy-MM-dd form and default locale, is kept on later starts.
        if (PreferenceUtils.getInstance().getStringValue(Constants.KEY_APP_INSTALL_DATE, "") == "") {
            PreferenceUtils.getInstance()
                    .editStringValue(Constants.KEY_APP_INSTALL_DATE,
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()))
        }


        // Applies to views inflated afterwards, so a subclass should set its content only after
        // calling super.onCreate.
        setTheme(getThemeIdChooseByUser())


    }


    /**
     * Maps the stored theme string to a style resource id. As a side effect, it writes the theme's
     * two color resource ids. For example, MainActivity stores THEME_BLUE, which leads to
     * material_flat_blue and material_flat_blue_dark being stored and AppThemeBlue being returned.
     * It is public, so calling it again also refreshes the color keys.
     */
    fun getThemeIdChooseByUser(): Int {
        // THEME_PRIMARY is the default used when no theme has been stored.
        val theme = PreferenceUtils.getInstance().getStringValue(Constants.KEY_THEME, Constants.THEME_PRIMARY)
        // Guards against a null result, which then takes the primary fallback at the end.
        if (theme != null) {
            when (theme) {

                // Every branch writes both color keys before returning, so the keys always
                // describe the theme that was returned last.
                Constants.THEME_PRIMARY -> {

                    // These are R.color resource ids, not resolved ARGB values, so a reader has to
                    // resolve them through the app's resources.
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.colorPrimary)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.colorPrimaryDark)
                    return R.style.AppThemePrimary
                }

                Constants.THEME_SECONDARY -> {
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.colorSecondary)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.colorSecondaryDark)
                    return R.style.AppThemeSecondary
                }

                Constants.THEME_SUNFLOWER -> {

                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_sunflower)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_sunflower_dark)
                    return R.style.AppThemeSunflower
                }

                Constants.THEME_CARROT -> {
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_carrot)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_carrot_dark)

                    return R.style.AppThemeCarrot
                }

                Constants.THEME_TURQUOISE -> {
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_turquoise)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_turquoise_dark)
                    return R.style.AppThemeTurquoise
                }

                Constants.THEME_AMETHYST -> {
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_amethyst)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_amethyst_dark)
                    return R.style.AppThemeAmethyst
                }

                Constants.THEME_BLUE -> {
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_blue)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_blue_dark)
                    return R.style.AppThemeBlue
                }

                Constants.THEME_GREEN -> {

                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_green)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_green_dark)
                    return R.style.AppThemeGreen
                }

                Constants.THEME_WHITE -> {
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_white)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_white_dark)
                    return R.style.AppThemeWhite
                }


                Constants.THEME_CONCRETE -> {

                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_concrete)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_concrete_dark)
                    return R.style.AppThemeConcrete
                }

                Constants.THEME_TASPHALT -> {
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.material_flat_tasphalt)
                    PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.material_flat_tasphalt_dark)
                    return R.style.AppThemeTasphalt
                }

            }
        }

        // Reached when the stored theme is null or matches no constant, such as "RED". It writes
        // the same values as the THEME_PRIMARY branch.
        PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY, R.color.colorPrimary)
        PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_COLOR_PRIMARY_DARK, R.color.colorPrimaryDark)
        return R.style.AppThemePrimary
    }
}
