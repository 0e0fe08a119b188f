package com.garrevel.core.data

import com.garrevel.core.model.Attachment
import com.garrevel.core.model.AttachmentPayload
import com.garrevel.core.model.CryptoEngine
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.dao.AttachmentDao
import com.garrevel.core.model.repository.AttachmentRepository
import com.garrevel.core.network.SupabaseTables
import com.garrevel.core.network.dto.AttachmentDto
import com.garrevel.core.network.dto.AttachmentInsertDto
import com.garrevel.core.network.dto.MessageDto
import com.garrevel.core.network.dto.Wire
import com.garrevel.core.network.mapper.toDomain
import com.garrevel.core.network.runNetworkCatching
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.storage.storage
import java.io.File
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implémentation offline-first d'[AttachmentRepository].
 *
 * Les fichiers sont chiffrés par le [CryptoEngine] avant de partir dans Storage ; seule la charge
 * utile (clé, nonce) permet de les relire. La table `attachment` les rattache à leur message.
 */
@Singleton
class OfflineFirstAttachmentRepository @Inject constructor(
    private val attachmentDao: AttachmentDao,
    private val client: SupabaseClient,
    private val cryptoEngine: CryptoEngine,
) : AttachmentRepository {

    /** Size and digest of each encrypted upload, by storage path, until it is attached. */
    private val uploaded = ConcurrentHashMap<String, Pair<Long, ByteArray>>()

    /** The file is encrypted, then stored under the user's folder of the attachments bucket. */
    override suspend fun upload(localPath: String): EsseResult<AttachmentPayload> {
        val userId = client.signedInUserIdOrNull() ?: return EsseResult.Failure(EsseError.Unauthorized)
        val file = File(localPath)
        return runNetworkCatching {
            val media = cryptoEngine.encryptMedia(file.readBytes())
            val attachmentId = UUID.randomUUID().toString()
            val path = "$userId/$attachmentId"
            client.storage.from(BUCKET).upload(path, media.ciphertext)
            uploaded[path] = media.ciphertext.size.toLong() to media.sha256
            AttachmentPayload(
                attachmentId = attachmentId,
                storagePath = path,
                mediaKey = media.key,
                mediaNonce = media.nonce,
                mimeType = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream",
                fileName = file.name,
            )
        }
    }

    /**
     * Records the upload in the attachment table against the message the server holds under
     * [clientMsgId]; NotFound while that message has not reached the server.
     */
    override suspend fun attach(clientMsgId: String, payload: AttachmentPayload): EsseResult<Attachment> {
        val (size, sha256) = uploaded[payload.storagePath] ?: return EsseResult.Failure(EsseError.NotFound)
        return runNetworkCatching {
            val message = client.from(SupabaseTables.MESSAGE).select { filter { eq("client_msg_id", clientMsgId) } }
                .decodeSingleOrNull<MessageDto>() ?: return EsseResult.Failure(EsseError.NotFound)
            val row = AttachmentInsertDto(message.id, payload.storagePath, size, Wire.fromByteArray(sha256))
            val attachment = client.from(SupabaseTables.ATTACHMENT).insert(row) { select() }.decodeSingle<AttachmentDto>().toDomain()
            attachmentDao.upsertAll(listOf(attachment))
            uploaded.remove(payload.storagePath)
            attachment
        }
    }

    /** Fetches the encrypted file and decrypts it with the payload's key and nonce. */
    override suspend fun download(
        attachment: Attachment,
        payload: AttachmentPayload,
    ): EsseResult<ByteArray> = runNetworkCatching {
        val cipher = client.storage.from(BUCKET).downloadAuthenticated(attachment.storagePath)
        cryptoEngine.decryptMedia(cipher, payload.mediaKey, payload.mediaNonce)
    }

    /**
     * Returns at once and removes no cached file.
     */
    override suspend fun purgeCache() = Unit

    private companion object {
        const val BUCKET = "attachments"
    }
}
