/*
 * Inputs to the block-user flow; only Load carries data, namely the user's id and display name.
 */
package com.garrevel.feature.moderation.block

sealed interface BlockUserIntent {
    data class Load(val userId: String, val displayName: String) : BlockUserIntent
    data object Toggle : BlockUserIntent
    data object ConfirmBlock : BlockUserIntent
    data object CancelConfirmation : BlockUserIntent
    data object DismissError : BlockUserIntent
}
