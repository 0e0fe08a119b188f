/*
 * Immutable snapshot of the block flow; its defaults describe an empty, unblocked, idle state with
 * no error.
 */
package com.garrevel.feature.moderation.block

import com.garrevel.core.model.EsseError

data class BlockUserState(
    val userId: String = "",
    val displayName: String = "",
    val isBlocked: Boolean = false,
    val isProcessing: Boolean = false,
    val confirmationVisible: Boolean = false,
    val error: EsseError? = null
)
