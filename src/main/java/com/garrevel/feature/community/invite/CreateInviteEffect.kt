/*
 * Effects that hand an invite link off for sharing or copying, or carry a message to show.
 */
package com.garrevel.feature.community.invite

sealed interface CreateInviteEffect {
    data class ShareText(val link: String) : CreateInviteEffect

    data class CopyToClipboard(val link: String) : CreateInviteEffect

    data class ShowMessage(val message: String) : CreateInviteEffect
}
