/*
 * Keeps Postgrest table names as compile-time string constants; each value must match the database
 * table name exactly, since Postgrest addresses tables by name and a mismatch only fails at
 * request time.
 */
package com.garrevel.core.network

/** Postgrest table names. */
object SupabaseTables {
    const val PROFILE = "profile"
    const val DEVICE = "device"
    const val DEVICE_PUBLIC = "device_public"
    const val ONE_TIME_PREKEY = "one_time_prekey"
    const val ROOM = "room"
    const val ROOM_MEMBER = "room_member"
    const val MESSAGE = "message"
    const val ROOM_KEY_SHARE = "room_key_share"
    const val REACTION = "reaction"
    const val COMMUNITY = "community"
    const val COMMUNITY_MEMBER = "community_member"
    const val COMMUNITY_LANGUAGE = "community_language"
    const val INVITE = "invite"
    const val ATTACHMENT = "attachment"
    const val CONTRIBUTION_CONSENT = "contribution_consent"
}
