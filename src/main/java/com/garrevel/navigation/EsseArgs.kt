package com.garrevel.navigation

/**
 * String keys used as Navigation args.
 */
object EsseArgs {
    /**
     * Each key must match a placeholder name in the EsseDestination route templates.
     */
    const val ROOM_ID = "roomId"
    const val MESSAGE_ID = "messageId"
    /**
     * Navigation argument key for the routed community identifier.
     */
    const val COMMUNITY_ID = "communityId"
}
