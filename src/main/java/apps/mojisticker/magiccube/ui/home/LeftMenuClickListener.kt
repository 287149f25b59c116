package apps.mojisticker.magiccube.ui.home

import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View

import apps.mojisticker.magiccube.Constants
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.utility.PreferenceUtils
import apps.mojisticker.magiccube.utility.UtilMethods

/**
 * Handles the left toolbar button. The action comes from the stored "LEFT_MENU" preference.
 */
internal class LeftMenuClickListener(internal var activity: HomeActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Docks the shared navigation view at the start edge on every click, so the drawer opens
        // from the left even if the right button moved it last.
        // Its own params are kept: they hold the open state that the toggle below reads.
        val navigationView = activity.findViewById<NavigationView>(R.id.navigation_view)
        val params = navigationView.layoutParams as DrawerLayout.LayoutParams
        params.gravity = Gravity.START
        navigationView.layoutParams = params
        // Defaults to "LEFT_SLIDER" when nothing is stored. A value matching no branch does
        // nothing.
        val userSlideMenu = PreferenceUtils.getInstance().getStringValue(Constants.KEY_LEFT_MENU_STYLE, Constants.LEFT_MENU_SLIDER)
        if (userSlideMenu == Constants.LEFT_MENU_SLIDER) {
            // Open or closed state is read 100 ms after the click, not at click time.
            Handler().postDelayed({
                if (activity.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START))
                    activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
                else
                    activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
            }, 100)
        } else if (userSlideMenu == Constants.LEFT_MENU_RELOAD) {
            activity.webviewReload()
        } else if (userSlideMenu == Constants.LEFT_MENU_SHARE) {
            UtilMethods.shareTheApp(activity.mContext)
        } else if (userSlideMenu == Constants.LEFT_MENU_HOME) {
            activity.isViewLoaded = false
            activity.loadBaseWebView()
        } else if (userSlideMenu == Constants.LEFT_MENU_HIDE) {
            //  Do nothing here
        }

    }
}
