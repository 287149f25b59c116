/*
 * Runs as a launch step that writes a fixed set of settings and then forwards to another screen
 * without showing a layout of its own. onCreate runs three steps in order: Firebase setup,
 * storeSettings, then goNextActivity. PreferenceUtils must be initialized with a context before
 * the edit calls, and goNextActivity reads back a flag that storeSettings has just written, so the
 * order of these steps matters. Each launch through this activity rewrites every value, so the
 * stored settings are reset to the ones written here.
 */
package apps.mojisticker.magiccube

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import apps.mojisticker.magiccube.ui.home.HomeActivity
import apps.mojisticker.magiccube.ui.splash.SplashActivity
import apps.mojisticker.magiccube.utility.PreferenceUtils

import com.google.firebase.FirebaseApp

class MainActivity : AppCompatActivity() {

    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Captured before storeSettings, which hands it to initPreferences.
        mContext = this@MainActivity
        /*
        Final All Setup
         */
        initSetup()
        /*
        * Initialize Preference
        */
        storeSettings()

        /*
        Go Next Activity
         */
        goNextActivity()
    }

    /**
     * Runs first in onCreate, so Firebase is set up before any preference work or the next screen
     * starts.
     */
    private fun initSetup() {

        /*
        Initialize Firebase
         */
        FirebaseApp.initializeApp(this@MainActivity)

    }

    /*
    * Stores the app settings, the chosen theme among them.
    */
    @SuppressLint("ShowToast")
    private fun storeSettings() {

        // This call has to come before every edit below. Each later call fetches the same
        // PreferenceUtils through getInstance.
        PreferenceUtils
                .getInstance()
                .initPreferences(mContext)


        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_WEB_URL, "file:///android_asset/offline_website/index.html")

        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_NAVIGATION_STYLE, Constants.NAVIGATION_HIDE)

        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_LEFT_MENU_STYLE, Constants.LEFT_MENU_HIDE)

        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_RIGHT_MENU_STYLE, Constants.RIGHT_MENU_HIDE)

        // ThemeBaseActivity matches this value, so screens built on it get AppThemeBlue and the
        // blue color pair.
        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_THEME, Constants.THEME_BLUE)

        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_LOADER, Constants.LOADER_CIRCLE)

        // Stored with editIntegerValue, unlike the string ad keys that follow.
        PreferenceUtils.
                getInstance()
                .editIntegerValue(Constants.KEY_AD_DELAY, 1000)

        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_AD_BANNER, "<ADMOB_BANNER_AD_UNIT_ID>")

        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_AD_INTERSTITIAL, "<ADMOB_INTERSTITIAL_AD_UNIT_ID>")

        PreferenceUtils.
                getInstance()
                .editStringValue(Constants.KEY_AD_REWARDED, "<ADMOB_REWARDED_AD_UNIT_ID>")

        PreferenceUtils.
                getInstance()
                .editBooleanValue(Constants.KEY_JAVASCRIPT_ACTIVE, true)

        PreferenceUtils.
                getInstance()
                .editBooleanValue(Constants.KEY_DOWNLOADS_IN_WEBVIEW_ACTIVE, true)

        // Both the permission dialog and full screen flags are switched off here.
        PreferenceUtils.
                getInstance()
                .editBooleanValue(Constants.KEY_PERMISSION_DIALOG_ACTIVE, false)

        PreferenceUtils.
                getInstance()
                .editBooleanValue(Constants.KEY_FULL_SCREEN_ACTIVE, false)

        // This is the value that goNextActivity tests. Storing false here would send the app
        // straight to HomeActivity.
        PreferenceUtils.
                getInstance()
                .editBooleanValue(Constants.KEY_SPLASH_SCREEN_ACTIVE, true)

    }

    /*
    * Go Next Activity
    * */
    private fun goNextActivity() {

        // This is true here because storeSettings has just stored true. The default only applies if
        // the key were absent.
        if (PreferenceUtils.getInstance()
                .getBooleanValue(Constants.KEY_SPLASH_SCREEN_ACTIVE, true)) {
            startActivity(Intent(this@MainActivity, SplashActivity::class.java))

        } else {
            startActivity(Intent(this@MainActivity, HomeActivity::class.java))
        }
        // Removes this launch step from the back stack, so pressing Back on the next screen does
        // not return here.
        finish()
    }
}
