package com.garrevel.push

import com.garrevel.core.model.ChatMessage
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.dao.MessageDao
import com.garrevel.core.model.dao.RoomDao
import com.garrevel.core.model.repository.MessageRepository
import com.garrevel.crypto.KeyringUnlocker
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Synchronise les salons après un push puis notifie. Throws on failure, so that SyncWorker retries.
 */
class PushSyncHandler @Inject constructor(
    private val messageRepository: MessageRepository,
    private val roomDao: RoomDao,
    private val notifier: EsseNotifier,
    private val keyringUnlocker: KeyringUnlocker,
    private val messageDao: MessageDao,
) {
    /** Syncs every known room; with [notify], one notification tells of the messages received. */
    suspend fun syncAndNotify(notify: Boolean = true) {
        check(keyringUnlocker.ensureUnlocked()) { "Trousseau verrouillé : synchronisation impossible" }
        var received = 0
        var newest: ChatMessage? = null
        for (room in roomDao.observeAll().first()) {
            when (val result = messageRepository.sync(room.id)) {
                is EsseResult.Success -> if (result.value > 0) {
                    received += result.value
                    // The local store, read directly: observing the repository would also join the room's
                    // realtime channel, which an open room screen shares.
                    newest = messageDao.observeByRoom(room.id).first().lastOrNull() ?: newest
                }
                is EsseResult.Failure -> error("Synchronisation du salon ${room.id} : ${result.error}")
            }
        }
        if (notify && received > 0) notifier.notifyNewMessages(undecryptable = newest?.isUndecryptable() == true)
    }
}
