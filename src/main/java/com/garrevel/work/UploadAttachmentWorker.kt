package com.garrevel.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.repository.AttachmentRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class UploadAttachmentWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val attachmentRepository: AttachmentRepository
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Both input keys must be present. Missing either one fails for good with no retry.
        val path = inputData.getString(KEY_LOCAL_PATH) ?: return Result.failure()
        val clientMsgId = inputData.getString(KEY_CLIENT_MSG_ID) ?: return Result.failure()

        // The upload is tied to its message once the message is on the server.
        val r = when (val uploaded = attachmentRepository.upload(path)) {
            is EsseResult.Success -> attachmentRepository.attach(clientMsgId, uploaded.value)
            is EsseResult.Failure -> uploaded
        }
        return when (r) {
            is EsseResult.Success -> Result.success()
            is EsseResult.Failure -> when (r.error) {
                // Only Offline and Network errors, and a message not on the server yet, are
                // retried. With runAttemptCount starting at 0 and MAX_ATTEMPTS = 8, that is up to
                // nine runs. Every other error fails at once.
                EsseError.Offline,
                EsseError.NotFound,
                is EsseError.Network ->
                    if (runAttemptCount < MAX_ATTEMPTS) Result.retry() else Result.failure()
                else -> Result.failure()
            }
        }
    }

    companion object {
        const val KEY_LOCAL_PATH = "local_path"
        const val KEY_CLIENT_MSG_ID = "client_msg_id"
        private const val MAX_ATTEMPTS = 8
    }
}
