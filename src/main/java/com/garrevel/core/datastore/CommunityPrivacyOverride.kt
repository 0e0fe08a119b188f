/*
 * Bundles three independent flags for presence, typing and read receipts together.
 */
package com.garrevel.core.datastore

data class CommunityPrivacyOverride(
    val presenceEnabled: Boolean,
    val typingEnabled: Boolean,
    val readReceiptsEnabled: Boolean
)
