/*
 * Lazily creates one shared AppDataInstance from the application context of the first context
 * passed in. Later calls return that same object.
 */
package apps.mojisticker.magiccube.setting

import android.content.Context

class AppDataInstance(context: Context) {

    companion object {
        private var instance: AppDataInstance? = null

        fun getINSTANCE(mContext: Context): AppDataInstance {
            if (instance == null) {
                instance = AppDataInstance(context = mContext.applicationContext)
            }
            return instance as AppDataInstance
        }
    }

}
