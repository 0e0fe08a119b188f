package com.garrevel.feature.chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrevel.feature.chat.ReactionUi
import kotlinx.collections.immutable.ImmutableList

/**
 * Une puce par emoji avec son compteur ; la puce est mise en avant quand la réaction est la
 * mienne. [onReactionClick] reçoit l'emoji touché.
 */
@Composable
fun ReactionRow(
    reactions: ImmutableList<ReactionUi>,
    onReactionClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        reactions.forEach { reaction ->
            FilterChip(
                selected = reaction.reactedByMe,
                onClick = { onReactionClick(reaction.emoji) },
                label = { Text("${reaction.emoji} ${reaction.count}") },
            )
        }
    }
}
