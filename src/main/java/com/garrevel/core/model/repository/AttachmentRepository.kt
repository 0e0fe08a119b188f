package com.garrevel.core.model.repository

import com.garrevel.core.model.Attachment
import com.garrevel.core.model.AttachmentPayload
import com.garrevel.core.model.EsseResult

/** Pièces jointes des messages. */
interface AttachmentRepository {

    /** Téléverse le fichier [localPath] et renvoie la charge utile qui le décrit. */
    suspend fun upload(localPath: String): EsseResult<AttachmentPayload>

    /** Rattache la pièce jointe téléversée au message [clientMsgId] (table attachment). */
    suspend fun attach(clientMsgId: String, payload: AttachmentPayload): EsseResult<Attachment>

    /** Télécharge la pièce jointe décrite par [payload] et renvoie son contenu. */
    suspend fun download(attachment: Attachment, payload: AttachmentPayload): EsseResult<ByteArray>

    /** Vide le cache des pièces jointes. */
    suspend fun purgeCache()
}
