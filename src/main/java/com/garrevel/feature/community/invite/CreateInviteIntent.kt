/*
 * Actions for creating an invite: two carry a new validity or usage-limit choice, and the rest ask
 * to generate, share or copy the link, or dismiss an error.
 */
package com.garrevel.feature.community.invite

sealed interface CreateInviteIntent {
    data class ValidityChanged(val validity: InviteValidity) : CreateInviteIntent

    data class UsageLimitChanged(val limit: InviteUsageLimit) : CreateInviteIntent

    data object Generate : CreateInviteIntent

    data object ShareLink : CreateInviteIntent

    data object CopyLink : CreateInviteIntent

    data object ErrorDismissed : CreateInviteIntent
}
