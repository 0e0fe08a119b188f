package com.garrevel.core.network.dto

import com.garrevel.moderation.toEpochMillisOrZero as parseEpochMillisOrZero
import java.time.Instant
import java.util.Base64

/**
 * Wire forms shared by the REST and realtime mappers: binary columns (ciphertext, franking tags,
 * digests, wrapped keys) travel as standard Base64 text, timestamps as ISO-8601 `timestamptz`.
 */
object Wire {
    fun toByteArray(value: String): ByteArray = decodeBase64(value)

    fun fromByteArray(value: ByteArray): String = encodeBase64(value)

    fun decodeBase64(value: String): ByteArray = Base64.getDecoder().decode(value)

    fun encodeBase64(value: ByteArray): String = Base64.getEncoder().encodeToString(value)

    /** Null stays null; an unparseable timestamp reads as 0, as in the moderation queue. */
    fun toEpochMillis(iso: String?): Long? = iso?.let { parseEpochMillisOrZero(it) }

    fun toEpochMillisOrZero(iso: String?): Long = parseEpochMillisOrZero(iso)

    fun fromEpochMillis(millis: Long): String = Instant.ofEpochMilli(millis).toString()
}
