package apps.mojisticker.magiccube.setting

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log

import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.ui.home.HomeActivity

import com.google.firebase.messaging.RemoteMessage

/**
 * Receives FCM callbacks. Only a notification payload becomes a system notification; a data
 * payload is only logged.
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    companion object {
        private const val TAG = "---FMessagingService"
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        // remoteMessage may be null, so every access is null-safe. A null message only logs.
        Log.d(TAG, "From: ${remoteMessage?.from}")

        // Log the data payload.
        if (remoteMessage?.data?.isNotEmpty() == true) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        remoteMessage?.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
            // A notification without a body is still shown, with empty text.
            sendNotification(it.body ?: "")
        }
    }

    /**
     * Called if the FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    override fun onNewToken(token: String?) {
        Log.d(TAG, "Refreshed token: $token")

        sendRegistrationToServer(token)
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Hook for sending the registration token to an app server; currently does nothing.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP brings an existing HomeActivity forward and drops the activities above it,
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 and notification ID 0 are fixed, so each new message replaces the
        // previous notification. FLAG_ONE_SHOT lets its tap intent fire once.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not recreate it, so repeating this
            // on every message is allowed.
            val channel = NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
}
