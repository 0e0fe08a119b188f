package com.garrevel.core.data

import com.garrevel.core.model.Attachment
import com.garrevel.core.model.AttachmentPayload
import com.garrevel.core.model.EsseError
import com.garrevel.core.model.EsseResult
import com.garrevel.core.model.dao.AttachmentDao
import com.garrevel.core.model.repository.AttachmentRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implémentation offline-first d'[AttachmentRepository].
 *
 * `upload` et `download` exigent le chiffrement des médias, non implémenté, et
 * retournent donc une erreur explicite ; `purgeCache` ne fait encore rien.
 */
@Singleton
class OfflineFirstAttachmentRepository @Inject constructor(
    private val attachmentDao: AttachmentDao,
) : AttachmentRepository {

    /**
     * Always returns a Failure with EsseError.Unexpected and never throws, so callers see it as an
     * ordinary failed upload.
     */
    override suspend fun upload(localPath: String): EsseResult<AttachmentPayload> =
        EsseResult.Failure(
            EsseError.Unexpected("upload non implémenté : chiffrement des médias absent"),
        )

    override suspend fun download(
        attachment: Attachment,
        payload: AttachmentPayload,
    ): EsseResult<ByteArray> =
        EsseResult.Failure(
            EsseError.Unexpected("download non implémenté : déchiffrement des médias absent"),
        )

    /**
     * Returns at once and removes no cached file.
     */
    override suspend fun purgeCache() = Unit
}
