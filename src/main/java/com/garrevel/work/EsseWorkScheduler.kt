/*
 * Builds one-time WorkManager requests for five jobs: flushing the outbox, uploading an
 * attachment, a normal sync, an expedited sync and publishing the push token. Every request needs
 * a connected network and retries with exponential backoff that starts at BACKOFF_SECONDS. Each
 * job is enqueued under a unique name, and the policy for that name decides what a repeat call
 * does while earlier work is still queued or running. KEEP drops the new request, REPLACE cancels
 * the old one, and APPEND_OR_REPLACE chains the new one after it.
 */
package com.garrevel.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EsseWorkScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * The getter calls WorkManager.getInstance on every access instead of storing the result, and
     * it uses the application context.
     */
    private val workManager: WorkManager get() = WorkManager.getInstance(context)

    fun enqueueOutboxFlush() {
        val request = OneTimeWorkRequestBuilder<SendMessageWorker>()
            .setConstraints(networkConstraints())
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                BACKOFF_SECONDS,
                TimeUnit.SECONDS,
            )
            .build()
        // A call made while a flush runs queues one more after it: the running one only sends what
        // was pending when it began, so a message written meanwhile would otherwise wait for the
        // next send.
        workManager.enqueueUniqueWork(
            WORK_OUTBOX_FLUSH,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request,
        )
    }

    /**
     * The attachment is identified only by the input data. UploadAttachmentWorker reads both
     * values back by the same keys.
     */
    fun enqueueAttachmentUpload(clientMsgId: String, localPath: String) {
        val data = Data.Builder()
            .putString(UploadAttachmentWorker.KEY_CLIENT_MSG_ID, clientMsgId)
            .putString(UploadAttachmentWorker.KEY_LOCAL_PATH, localPath)
            .build()
        val request = OneTimeWorkRequestBuilder<UploadAttachmentWorker>()
            .setInputData(data)
            .setConstraints(networkConstraints())
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                BACKOFF_SECONDS,
                TimeUnit.SECONDS,
            )
            .build()
        // The unique name includes clientMsgId, so uploads for different messages run
        // independently. With KEEP, a second call for the same message while its upload is pending
        // or running is dropped, even if localPath differs.
        workManager.enqueueUniqueWork(
            "$WORK_ATTACHMENT_UPLOAD:$clientMsgId",
            ExistingWorkPolicy.KEEP,
            request,
        )
    }

    fun enqueueSync() {
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(networkConstraints())
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                BACKOFF_SECONDS,
                TimeUnit.SECONDS,
            )
            .build()
        // With KEEP, calls made while a sync is queued or running add nothing. A new sync is
        // queued only once the earlier one has finished.
        workManager.enqueueUniqueWork(
            WORK_SYNC,
            ExistingWorkPolicy.KEEP,
            request,
        )
    }

    /**
     * The sync is flagged to notify on completion. If the app has no expedited quota left, the
     * request runs as ordinary work instead of failing.
     */
    fun enqueueExpeditedSync() {
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setInputData(Data.Builder().putBoolean(SyncWorker.KEY_NOTIFY_ON_COMPLETION, true).build())
            .setConstraints(networkConstraints())
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                BACKOFF_SECONDS,
                TimeUnit.SECONDS,
            )
            .build()
        // A separate unique name keeps this request apart from the normal sync, so the two can be
        // queued at once. REPLACE cancels an earlier expedited sync that is still pending or
        // running.
        workManager.enqueueUniqueWork(
            WORK_SYNC_PUSH,
            ExistingWorkPolicy.REPLACE,
            request,
        )
    }

    fun enqueueFcmTokenUpload(token: String) {
        val data = Data.Builder()
            .putString(FcmTokenWorker.KEY_TOKEN, token)
            .build()
        val request = OneTimeWorkRequestBuilder<FcmTokenWorker>()
            .setInputData(data)
            .setConstraints(networkConstraints())
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                BACKOFF_SECONDS,
                TimeUnit.SECONDS,
            )
            .build()
        // REPLACE cancels any token upload still pending, so only the most recent token passed in
        // is published.
        workManager.enqueueUniqueWork(
            WORK_FCM_TOKEN,
            ExistingWorkPolicy.REPLACE,
            request,
        )
    }

    /**
     * Shared by every request: no job starts without a connected network.
     */
    private fun networkConstraints(): Constraints =
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

    private companion object {
        const val WORK_OUTBOX_FLUSH = "esse.outbox.flush"
        const val WORK_ATTACHMENT_UPLOAD = "esse.attachment.upload"
        const val WORK_SYNC = "esse.sync"
        const val WORK_SYNC_PUSH = "esse.sync.push"
        const val WORK_FCM_TOKEN = "esse.fcm.token"
        // Exponential backoff grows the delay from this base on each retry, roughly 10, 20, then
        // 40 seconds.
        const val BACKOFF_SECONDS = 10L
    }
}
