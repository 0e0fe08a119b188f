package com.garrevel.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.MessageStatus
import com.garrevel.core.model.dao.MessageDao
import com.garrevel.core.model.repository.MessageRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class SendMessageWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val messageRepository: MessageRepository,
    private val messageDao: MessageDao
) : CoroutineWorker(appContext, params) {

    /**
     * Runs only messages that pending() returns now. Each is retried by clientMsgId but has its
     * status updated by id. One retryable error makes the whole run retry or fail, even if other
     * messages succeeded.
     */
    override suspend fun doWork(): Result {
        val pending = messageDao.pending()
        // Nothing pending counts as success, so no retry is scheduled.
        if (pending.isEmpty()) return Result.success()

        var anyRetryable = false
        for (msg in pending) {
            when (val r = messageRepository.retry(msg.clientMsgId)) {
                is EsseResult.Success -> Unit
                is EsseResult.Failure -> when (r.error) {
                    // Offline or network failure — give WorkManager a chance to retry
                    EsseError.Offline,
                    is EsseError.Network -> anyRetryable = true
                    // Conflict: nothing to do for this message
                    is EsseError.Conflict -> Unit
                    // Permanent failures — mark as FAILED permanently
                    EsseError.Unauthorized,
                    EsseError.Forbidden,
                    EsseError.NotFound,
                    EsseError.KeystoreUnavailable,
                    is EsseError.Crypto -> {
                        messageDao.updateStatus(msg.id, MessageStatus.FAILED)
                    }
                    // Any other error is treated as retryable
                    else -> anyRetryable = true
                }
            }
        }

        // runAttemptCount starts at 0, so with MAX_ATTEMPTS = 5 runs 0 to 4 ask for a retry and
        // run 5 gives up, making six runs at most.
        return when {
            // At least one message still needs retrying and we haven't hit max attempts — retry
            anyRetryable && runAttemptCount < MAX_ATTEMPTS -> Result.retry()
            // At least one message still pending but max attempts reached — give up
            anyRetryable -> {
                markRemainingAsFailed()
                Result.failure()
            }
            else -> Result.success()
        }
    }

    /**
     * Queries pending() again rather than reusing the loop's list, so it marks whatever is pending
     * at this moment, including messages this run never tried.
     */
    private suspend fun markRemainingAsFailed() {
        messageDao.pending().forEach { msg ->
            messageDao.updateStatus(msg.id, MessageStatus.FAILED)
        }
    }

    private companion object {
        const val MAX_ATTEMPTS = 5
    }
}
