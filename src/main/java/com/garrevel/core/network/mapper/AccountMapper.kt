/*
 * Converts account DTOs to and from domain models. Profile and device rows are read into Profile
 * and Device, new device keys and prekeys go out as DTOs, and Device narrows to DevicePublic.
 * Binary keys cross as Base64 text and timestamps as ISO-8601, both through Wire.
 */
package com.garrevel.core.network.mapper

import com.garrevel.core.model.Device
import com.garrevel.core.model.DeviceKeys
import com.garrevel.core.model.DevicePublic
import com.garrevel.core.model.OneTimePrekey
import com.garrevel.core.model.Profile
import com.garrevel.core.network.dto.DeviceDto
import com.garrevel.core.network.dto.OneTimePrekeyDto
import com.garrevel.core.network.dto.ProfileDto
import com.garrevel.core.network.dto.Wire

/**
 * A missing or unparseable created_at becomes 0. A missing deleted_at stays null, but a deleted_at
 * that fails to parse reads as 0 rather than null.
 */
fun ProfileDto.toDomain(): Profile = Profile(
    id = id,
    handle = handle,
    displayName = displayName,
    avatarPath = avatarPath,
    bio = bio,
    createdAt = Wire.toEpochMillisOrZero(createdAt),
    deletedAt = Wire.toEpochMillis(deletedAt),
)

/** The device row a freshly created [DeviceKeys] publishes, for [userId]. */
fun DeviceKeys.toDeviceDto(userId: String, displayName: String): DeviceDto = DeviceDto(
    id = deviceId,
    userId = userId,
    displayName = displayName,
    identityKey = Wire.fromByteArray(identityKey),
    signingKey = Wire.fromByteArray(signingKey),
)

/**
 * Keys are Base64-decoded, so a malformed key string makes the decoder throw
 * IllegalArgumentException. created_at falls back to 0, and lastSeenAt and revokedAt stay null
 * when absent.
 */
fun DeviceDto.toDomain(): Device = Device(
    id = id,
    userId = userId,
    displayName = displayName,
    identityKey = Wire.toByteArray(identityKey),
    signingKey = Wire.toByteArray(signingKey),
    createdAt = Wire.toEpochMillisOrZero(createdAt),
    lastSeenAt = Wire.toEpochMillis(lastSeenAt),
    revokedAt = Wire.toEpochMillis(revokedAt),
)

/** The local store keeps the public part of a device. */
fun Device.toPublic(): DevicePublic = DevicePublic(
    id = id,
    userId = userId,
    displayName = displayName,
    identityKey = identityKey,
    signingKey = signingKey,
    createdAt = createdAt,
    revokedAt = revokedAt,
)

/** No consumed_at is sent: a new prekey is unused. */
fun OneTimePrekey.toDto(): OneTimePrekeyDto = OneTimePrekeyDto(
    deviceId = deviceId,
    keyId = keyId,
    publicKey = Wire.fromByteArray(publicKey),
)
