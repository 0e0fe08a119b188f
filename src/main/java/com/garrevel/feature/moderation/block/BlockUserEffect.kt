/*
 * Outcomes of a block or unblock action: the user's display name on success, or an error to show.
 */
package com.garrevel.feature.moderation.block

import com.garrevel.core.model.EsseError

sealed interface BlockUserEffect {
    data class Blocked(val displayName: String) : BlockUserEffect
    data class Unblocked(val displayName: String) : BlockUserEffect
    data class ShowError(val error: EsseError) : BlockUserEffect
}
