package com.garrevel.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.garrevel.push.EsseNotifier
import com.garrevel.push.PushSyncHandler
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * WorkManager job that syncs messages and posts notifications through [PushSyncHandler].
 * On failure it is retried until [MAX_ATTEMPTS] runs have been made, then it fails.
 */
class SyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val pushSyncHandler: PushSyncHandler,
    private val notifier: EsseNotifier,
) : CoroutineWorker(appContext, params) {

    /**
     * Any exception from the sync means retry or fail. Nothing is caught more narrowly.
     */
    override suspend fun doWork(): Result = try {
        pushSyncHandler.syncAndNotify(notify = inputData.getBoolean(KEY_NOTIFY_ON_COMPLETION, false))
        Result.success()
    } catch (e: Exception) {
        // runAttemptCount starts at 0, so with MAX_ATTEMPTS = 3 this gives up to four runs.
        if (runAttemptCount < MAX_ATTEMPTS) Result.retry() else Result.failure()
    }

    /** Expedited work that runs as a foreground service shows this, on the sync channel. */
    override suspend fun getForegroundInfo(): ForegroundInfo = notifier.syncForegroundInfo()

    companion object {
        private const val MAX_ATTEMPTS = 3
        const val KEY_NOTIFY_ON_COMPLETION = "notify_on_completion"
    }
}
