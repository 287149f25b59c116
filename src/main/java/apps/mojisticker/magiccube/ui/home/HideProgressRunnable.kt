/*
 * Runnable that hides the progress overlay in the web client's activity.
 */
package apps.mojisticker.magiccube.ui.home

import android.view.View
import android.widget.RelativeLayout

import apps.mojisticker.magiccube.R

internal class HideProgressRunnable(private val webClient: HomeWebViewClient) : Runnable {

    override fun run() {
        // Only a visible overlay becomes GONE; an INVISIBLE one keeps that state.
        if (webClient.activity.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.VISIBLE)
            webClient.activity.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE
    }

}
