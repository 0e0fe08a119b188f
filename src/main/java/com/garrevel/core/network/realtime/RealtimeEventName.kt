/*
 * Holds the wire names for events, one per concrete RealtimeEvent subtype, so that every transport
 * matches inbound events and sends outbound ones under the same strings.
 */
package com.garrevel.core.network.realtime

/**
 * Canonical realtime event names, shared verbatim by every transport.
 */
object RealtimeEventName {
    const val MESSAGE_NEW: String = "message.new"
    const val MESSAGE_EDITED: String = "message.edited"
    const val MESSAGE_DELETED: String = "message.deleted"
    const val TYPING: String = "typing"
    const val INVITE_RECEIVED: String = "invite.received"
    const val ROLE_CHANGED: String = "role.changed"
    const val KEY_ROTATED: String = "key.rotated"
}
