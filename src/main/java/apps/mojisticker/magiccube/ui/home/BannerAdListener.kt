package apps.mojisticker.magiccube.ui.home

import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import apps.mojisticker.magiccube.Constants
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.utility.PreferenceUtils
import apps.mojisticker.magiccube.utility.UtilMethods

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

/**
 * Shows the AdMob banner footer once an ad is loaded and retries loading after a failure.
 */
internal class BannerAdListener(private val activity: HomeActivity, private val adMobBannerID: String) : AdListener() {

    /**
     * Called when an ad is loaded.
     */
    override fun onAdLoaded() {
        activity.runOnUiThread {
            activity.findViewById<AdView>(R.id.view_admob).visibility = View.VISIBLE
            // The footer slides up only while it is hidden, so later loads just keep the ad
            // visible.
            if (activity.findViewById<LinearLayout>(R.id.layout_footer).visibility == View.GONE) {
                activity.findViewById<LinearLayout>(R.id.layout_footer).visibility = View.VISIBLE
                val animation = AnimationUtils.loadAnimation(activity.mContext, R.anim.anim_slide_up)
                activity.findViewById<LinearLayout>(R.id.layout_footer).startAnimation(animation)
            }
        }

    }

    /**
     * Called when an ad request failed.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        // Each failure schedules one retry after AD_DELAY milliseconds, 1000 if unset. Repeated
        // failures keep retrying with no limit.
        UtilMethods.printLog(activity.TAG, "AdMob error code: $errorCode")
        //  Retry loading the banner after the stored ad delay
        Handler().postDelayed({
            // Retries with the same banner ID this listener was built with.
            activity.initBannerAdMob(adMobBannerID)
        }, PreferenceUtils.getInstance().getIntegerValue(Constants.KEY_AD_DELAY, 1000).toLong())
    }
}
