package apps.mojisticker.magiccube

import android.app.Activity
import android.content.Intent
import android.os.Looper
import apps.mojisticker.magiccube.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Does Android's part of a start from the launcher: creates MainActivity from the launcher intent,
 * then each activity that it starts in turn, letting the splash delay pass. Returns the screen that shows.
 */
fun startApp(): Activity {
    var activity: Activity = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
    while (true) {
        val next = shadowOf(activity).nextStartedActivity ?: run {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY))
            shadowOf(activity).nextStartedActivity
        } ?: return activity
        val screen = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        activity = Robolectric.buildActivity(screen, next).setup().get()
    }
}
