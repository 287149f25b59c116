/*
 * Drives the messaging service directly with RemoteMessage bundles. A data-only message must post
 * no notification but log its data. A notification message posts one notification whose text is
 * the body, or empty when there is no body, and tapping it opens HomeActivity on its default page.
 * A new token must be logged. startApp runs first so the settings are initialised as on a real
 * start.
 */
package apps.mojisticker.magiccube.setting

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.startApp
import apps.mojisticker.magiccube.ui.home.HomeActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceTest {

    /** A message as FCM hands it to the service, from the bundle it receives. */
    private fun message(vararg fields: Pair<String, String>) =
            RemoteMessage(Bundle().apply { fields.forEach { (key, value) -> putString(key, value) } })

    @Test
    fun aNotificationPayloadPostsANotificationThatOpensHome() {
        val app = startApp()
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // Without the notification keys the payload is data only; its fields are expected in the
        // log, for example score=7, under the service's tag.
        service.onMessageReceived(message("from" to "sender", "score" to "7"))
        assertEquals(0, notifications.allNotifications.size)
        assertTrue(ShadowLog.getLogsForTag("---FMessagingService").any { it.msg.contains("score=7") })

        fun shownText() = notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        // The gcm.n keys are how FCM marks and carries a notification payload inside the bundle.
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "Cube", "gcm.n.body" to "New level"))
        assertEquals("New level", shownText())
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "Cube"))
        // single() holds only if the second notification replaces the first, so the service must
        // reuse one notification id.
        assertEquals("", shownText())
        val notification = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.channelId)
        // The title comes from a string resource, not from the message's title field.
        assertEquals(app.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(R.mipmap.ic_launcher, notification.smallIcon.resId)

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, tap).setup().get()
        // The tap intent alone must bring the home screen to its stored address.
        assertEquals(home.defaultURL, shadowOf(home.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        service.onNewToken("token-1")
        assertTrue(ShadowLog.getLogsForTag("---FMessagingService").any { it.msg == "Refreshed token: token-1" })
    }
}
