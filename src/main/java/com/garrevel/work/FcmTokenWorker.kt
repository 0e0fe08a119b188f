/*
 * Publishes a push token that arrives through the worker's input data and turns the port's result
 * into a WorkManager outcome. Only offline or network errors lead to a retry, and every other
 * failure ends the work for good.
 */
package com.garrevel.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.push.FcmTokenPort
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class FcmTokenWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val fcmTokenPort: FcmTokenPort,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // If the token is missing from the input, retrying could never help, so the work fails at
        // once.
        val token = inputData.getString(KEY_TOKEN) ?: return Result.failure()
        return when (val result = fcmTokenPort.publishToken(token)) {
            is EsseResult.Success -> Result.success()
            is EsseResult.Failure -> when (result.error) {
                // Connectivity problems are retried up to MAX_ATTEMPTS runs.
                EsseError.Offline, is EsseError.Network -> if (runAttemptCount < MAX_ATTEMPTS) Result.retry() else Result.failure()
                // An Unauthorized error, like any other non-connectivity error, fails without
                // retry.
                EsseError.Unauthorized -> Result.failure()
                else -> Result.failure()
            }
        }
    }

    companion object {
        const val KEY_TOKEN = "fcm_token"
        /**
         * runAttemptCount is 0 on the first run, so runs with counts 0 through 9 may retry, and
         * the run with count 10 fails.
         */
        private const val MAX_ATTEMPTS = 10
    }
}
