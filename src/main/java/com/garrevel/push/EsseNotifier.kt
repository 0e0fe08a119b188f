/*
 * Posts the app's notifications on two channels: a default-importance one for messages and a
 * low-importance one for sync. Both public methods read the lazy channels property before building
 * anything, so the channels are registered on the first call and not again. Each notification
 * names its channel by the same string resource the channel was created with, which keeps the two
 * matched. Message notifications are posted through the shared manager, while the sync
 * notification is returned inside a ForegroundInfo for the caller to show.
 */
package com.garrevel.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ForegroundInfo
import com.garrevel.MainActivity
import com.garrevel.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Notifications de l'application (canaux messages et synchronisation). */
@Singleton
class EsseNotifier @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val manager = NotificationManagerCompat.from(context)

    /** The two channels, created once, before the first notification. */
    private val channels: Unit by lazy {
        manager.createNotificationChannelsCompat(
            listOf(
                channel(R.string.notification_channel_messages_id, R.string.notification_channel_messages_name, R.string.notification_channel_messages_description, NotificationManagerCompat.IMPORTANCE_DEFAULT),
                channel(R.string.notification_channel_sync_id, R.string.notification_channel_sync_name, R.string.notification_channel_sync_description, NotificationManagerCompat.IMPORTANCE_LOW),
            ),
        )
    }

    /** Tells of new messages; their text stays in the app, or is unreadable when [undecryptable]. */
    fun notifyNewMessages(undecryptable: Boolean) {
        // Touching the property runs the lazy initializer on the first call only; later reads do
        // nothing.
        channels
        val text = context.getString(if (undecryptable) R.string.notification_undecryptable else R.string.notification_new_messages_body)
        // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required on recent
        // Android versions.
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, context.getString(R.string.notification_channel_messages_id))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.notification_new_messages_title))
            .setContentText(text)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // With notifications turned off, the built notification is dropped without error. Reusing
        // NEW_MESSAGES_ID replaces any earlier message notification instead of stacking a new one.
        if (manager.areNotificationsEnabled()) manager.notify(NEW_MESSAGES_ID, notification)
    }

    /** What an expedited sync shows while it runs, on the sync channel. */
    fun syncForegroundInfo(): ForegroundInfo {
        channels
        val notification = NotificationCompat.Builder(context, context.getString(R.string.notification_channel_sync_id))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.notification_channel_sync_name))
            .setContentText(context.getString(R.string.notification_channel_sync_description))
            .setOngoing(true)
            .build()
        // SYNC_ID differs from NEW_MESSAGES_ID, so a running sync never replaces the message
        // notification.
        return ForegroundInfo(SYNC_ID, notification)
    }

    private fun channel(id: Int, name: Int, description: Int, importance: Int) =
        NotificationChannelCompat.Builder(context.getString(id), importance)
            .setName(context.getString(name))
            .setDescription(context.getString(description))
            .build()

    private companion object {
        const val NEW_MESSAGES_ID = 1
        const val SYNC_ID = 2
    }
}
