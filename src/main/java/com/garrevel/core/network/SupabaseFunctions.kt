/*
 * Keeps the Supabase Edge Function names as compile-time string constants in one place.
 */
package com.garrevel.core.network

/** Supabase Edge Function names. */
object SupabaseFunctions {
    const val CONSUME_INVITE = "consume-invite"
    const val CLAIM_PREKEY = "claim-prekey"
    const val NOTIFY_ROOM = "notify-room"
    const val REPORT_MESSAGE = "report-message"
    const val BAN_MEMBER = "ban-member"
}
