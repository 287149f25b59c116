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
 * Handles the right toolbar button. The action comes from the stored "RIGHT_MENU" preference.
 */
internal class RightMenuClickListener(
        private val activity: HomeActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Docks the shared navigation view at the end edge on every click, replacing the gravity
        // the left button may have set, so the toggle below finds it in either text direction.
        // Its own params are kept: they hold the open state that the toggle below reads.
        val navigationView = activity.findViewById<NavigationView>(R.id.navigation_view)
        val params = navigationView.layoutParams as DrawerLayout.LayoutParams
        params.gravity = Gravity.END
        navigationView.layoutParams = params
        // Defaults to "RIGHT_SLIDER" when nothing is stored. A value matching no branch does
        // nothing.
        val userSlideMenu = PreferenceUtils.getInstance().getStringValue(Constants.KEY_RIGHT_MENU_STYLE, Constants.RIGHT_MENU_SLIDER)
        if (userSlideMenu == Constants.RIGHT_MENU_SLIDER) {
            // Open or closed state is read 100 ms after the click, not at click time.
            Handler().postDelayed({
                if (activity.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.END))
                    activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                else
                    activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }, 100)
        } else if (userSlideMenu == Constants.RIGHT_MENU_RELOAD) {
            activity.webviewReload()
        } else if (userSlideMenu == Constants.RIGHT_MENU_SHARE) {
            UtilMethods.shareTheApp(activity.mContext)
        } else if (userSlideMenu == Constants.RIGHT_MENU_HOME) {
            activity.isViewLoaded = false
            activity.loadBaseWebView()
        } else if (userSlideMenu == Constants.RIGHT_MENU_HIDE) {
            //  Do nothing here
        }

    }
}
