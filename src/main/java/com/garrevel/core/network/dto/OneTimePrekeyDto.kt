/*
 * Holds one device's numbered public key as a serializable record, with properties mapped to
 * snake_case JSON keys.
 */
package com.garrevel.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * consumedAt defaults to null, so JSON without a consumed_at key still decodes.
 */
@Serializable
data class OneTimePrekeyDto(
    @SerialName("device_id")
    val deviceId: String,
    @SerialName("key_id")
    val keyId: Int,
    @SerialName("public_key")
    val publicKey: String,
    @SerialName("consumed_at")
    val consumedAt: String? = null,
)
