/*
 * Checks the banner retry loop and the footer reveal. With the retry delay set to thirty seconds,
 * each of two failed loads must be logged under HomeActivity's TAG. The listener must stay the
 * same until the delay passes and then be replaced by a fresh one from a new initBannerAdMob call.
 * Calling onAdLoaded by hand must show the ad view and the footer with an animation, and a second
 * call must start no new animation.
 */
package apps.mojisticker.magiccube.ui.home

import android.os.Looper
import android.view.View
import apps.mojisticker.magiccube.Constants
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.startApp
import apps.mojisticker.magiccube.utility.PreferenceUtils
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BannerAdListenerTest {

    /**
     * Advances the main looper's clock; delayed posts that fall due in that time run.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The SDK fails on its own threads once the clock passes its time-out: they get real time at each step. */
    private fun clockRunsUntil(condition: () -> Boolean): Boolean {
        // At most 120 steps, each one simulated second plus about 50 ms of real time, before
        // giving up.
        repeat(120) {
            if (condition()) return true
            idle(1)
            Thread.sleep(50)
            // Runs whatever the SDK threads posted back to the main thread during the sleep.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return condition()
    }

    private fun failures(home: HomeActivity) = ShadowLog.getLogsForTag(home.TAG).count { it.msg.startsWith("AdMob error code") }

    @Test
    fun aFailedLoadRetriesAfterTheAdDelayAndALoadedAdShowsTheFooterOnce() {
        val home = startApp() as HomeActivity
        val adView = home.findViewById<AdView>(R.id.view_admob)
        assertEquals("<ADMOB_BANNER_AD_UNIT_ID>", adView.adUnitId)
        // The listener reads this only when a load fails, so setting it after start still applies
        // to both retries.
        PreferenceUtils.getInstance().editIntegerValue(Constants.KEY_AD_DELAY, 30_000)

        var listener = adView.adListener
        for (failure in 1..2) {
            assertTrue(listener is BannerAdListener)
            assertTrue("failure $failure", clockRunsUntil { failures(home) == failure })
            // The listener is unchanged until the delay passes, showing the retry is scheduled,
            // not immediate.
            assertSame(listener, adView.adListener)
            idle(30)
            assertNotSame(listener, adView.adListener)
            listener = adView.adListener
        }

        // The SDK reaches no ad server here: it is called as it calls on a loaded ad.
        val footer = home.findViewById<View>(R.id.layout_footer)
        assertEquals(View.GONE, footer.visibility)

        listener.onAdLoaded()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.view_admob).visibility)
        assertEquals(View.VISIBLE, footer.visibility)
        assertNotNull(footer.animation)

        // Cleared so that any animation the next call starts would be seen; none may appear.
        footer.clearAnimation()
        listener.onAdLoaded()
        assertNull(footer.animation)
    }
}
