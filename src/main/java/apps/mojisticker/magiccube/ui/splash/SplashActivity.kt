package apps.mojisticker.magiccube.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.setting.ThemeBaseActivity
import apps.mojisticker.magiccube.ui.home.HomeActivity

/**
 * Shows the themed splash screen, then opens the home screen after SPLASH_DELAY ms and finishes.
 */
class SplashActivity : ThemeBaseActivity() {

    companion object {
        const val SPLASH_DELAY = 2000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        Handler().postDelayed({
            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
            finish()
        }, SPLASH_DELAY)
    }
}
