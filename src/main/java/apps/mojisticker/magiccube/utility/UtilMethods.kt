/*
 * Stateless helpers: debug logging, a connectivity check and sharing the app's store link.
 */
package apps.mojisticker.magiccube.utility

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log

import apps.mojisticker.magiccube.R

object UtilMethods {

    fun printLog(tag: String, message: String) {
        Log.d(tag, message)
    }

    @Suppress("DEPRECATION")
    fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null and the check gives false instead of
        // throwing.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Opens a share chooser with the app's name and its store link.
     */
    fun shareTheApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        // The link is built from the running package name, so each build shares its own store
        // page.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
    }
}
