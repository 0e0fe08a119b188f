package com.garrevel.push

import com.garrevel.core.model.dao.RoomDao
import com.garrevel.core.model.repository.MessageRepository
import com.garrevel.crypto.KeyringUnlocker
import javax.inject.Inject

/**
 * Synchronise les salons après un push puis notifie. Throws on failure, so that SyncWorker retries.
 */
class PushSyncHandler @Inject constructor(
    private val messageRepository: MessageRepository,
    private val roomDao: RoomDao,
    private val notifier: EsseNotifier,
    private val keyringUnlocker: KeyringUnlocker,
) {
    suspend fun syncAndNotify() {
        error("syncAndNotify non implémenté : synchronisation sur push à câbler")
    }
}
