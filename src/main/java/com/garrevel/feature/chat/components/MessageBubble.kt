/*
 * Renders one chat message as a Compose bubble. MessageBubble first derives the alignment and a
 * matching background/text colour pair from the outgoing and undecryptable flags. It then shows
 * exactly one body: the deleted note, the undecryptable placeholder with its key-request button,
 * or the optional reply quote followed by the text and an edited label. Outgoing messages that are
 * not undecryptable also get StatusRow, which maps the delivery status to a StatusIcon and can add
 * a resend button. Non-empty reactions go below the bubble. The public callbacks are wrapped in
 * lambdas that capture the message's ids, so the private composables only ever see no-argument or
 * emoji-only callbacks.
 */
package com.garrevel.feature.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.LockClock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrevel.core.model.MessageStatus
import com.garrevel.feature.chat.MessageUi
import com.garrevel.feature.chat.ReplyPreviewUi

/**
 * Share of the width left after the outer column's 12dp side padding. For example, on a 360dp
 * screen the bubble gets (360 − 24) × 0.82 ≈ 275.5dp, leaving a gap on the opposite side so the
 * bubble visibly hugs its edge.
 */
private const val BUBBLE_WIDTH_FRACTION = 0.82f

/**
 * Bulle de message : message supprimé, message non déchiffrable avec
 * un bouton de demande de clé, citation du message auquel on répond et
 * état de livraison des messages sortants.
 *
 * [onRetry] reçoit le clientMsgId ; son bouton n'est affiché que
 * lorsque [MessageUi.isRetryable] est vrai.
 * [onRequestSessionKey] reçoit l'id du message non déchiffrable.
 * [onReactionClick] reçoit l'id du message et l'emoji touché.
 * [onLongPress] reçoit l'id du message pressé longuement.
 */
@Composable
fun MessageBubble(
    message: MessageUi,
    onLongPress: (String) -> Unit,
    onRetry: (String) -> Unit,
    onRequestSessionKey: (String) -> Unit,
    onReactionClick: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val isOutgoing = message.isOutgoing
    val alignment = if (isOutgoing) Alignment.End else Alignment.Start
    // Undecryptable is tested before outgoing, so an undecryptable message that you sent still
    // gets error colours rather than primary ones.
    val bubbleColor = when {
        message.isUndecryptable -> MaterialTheme.colorScheme.errorContainer
        isOutgoing -> MaterialTheme.colorScheme.primaryContainer
        else -> MaterialTheme.colorScheme.surfaceVariant
    }
    // Uses the same branch order as bubbleColor, so the text colour always belongs to the same
    // theme pair as its background.
    val contentColor = when {
        message.isUndecryptable -> MaterialTheme.colorScheme.onErrorContainer
        isOutgoing -> MaterialTheme.colorScheme.onPrimaryContainer
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }

    // The column fills the width so that horizontalAlignment can push the narrower bubble to the
    // start or the end.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment,
    ) {
        // Only incoming messages show the sender's name; your own messages are identified by their
        // alignment alone.
        if (!isOutgoing) {
            Text(
                text = message.senderDisplayName,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(start = 12.dp, bottom = 2.dp),
            )
        }

        // The clickable is applied before the padding, so a long press anywhere on the bubble
        // counts. The empty onClick makes a simple tap do nothing.
        Box(
            modifier = Modifier
                .fillMaxWidth(BUBBLE_WIDTH_FRACTION)
                .combinedClickable(onClick = {}, onLongClick = { onLongPress(message.id) })
                .background(bubbleColor, RoundedCornerShape(16.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Column {
                // Deleted is checked first, so a message that is both deleted and undecryptable
                // shows only the deleted note. Status and reactions are still drawn for deleted
                // messages.
                when {
                    message.isDeleted -> DeletedBody(contentColor)

                    message.isUndecryptable -> UndecryptableBody(
                        contentColor = contentColor,
                        onRequestSessionKey = { onRequestSessionKey(message.id) },
                    )

                    else -> {
                        message.replyTo?.let { reply ->
                            ReplyQuote(reply = reply, contentColor = contentColor)
                        }
                        // A null body is drawn as empty text, so a message holding only a reply
                        // quote still renders.
                        Text(
                            text = message.body.orEmpty(),
                            color = contentColor,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        // Only the presence of editedAt matters here; the edit time itself is
                        // never shown.
                        if (message.editedAt != null) {
                            Text(
                                text = "modifié",
                                color = contentColor.copy(alpha = 0.7f),
                                style = MaterialTheme.typography.labelSmall,
                                fontStyle = FontStyle.Italic,
                            )
                        }
                    }
                }

                // L'état de livraison n'apparaît que sur les messages
                // sortants déchiffrables.
                if (isOutgoing && !message.isUndecryptable) {
                    // Retry is keyed by clientMsgId, while every other callback uses message.id.
                    StatusRow(
                        status = message.status,
                        contentColor = contentColor,
                        isRetryable = message.isRetryable,
                        onRetry = { onRetry(message.clientMsgId) },
                    )
                }
            }
        }

        // The whole row is skipped when there are no reactions, so it adds no empty padding. Each
        // tap forwards the emoji together with this message's id.
        if (message.reactions.isNotEmpty()) {
            ReactionRow(
                reactions = message.reactions,
                onReactionClick = { emoji -> onReactionClick(message.id, emoji) },
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

@Composable
private fun DeletedBody(contentColor: Color) {
    // Un message supprimé n'affiche qu'une note en italique atténuée.
    Text(
        text = "Message supprimé",
        color = contentColor.copy(alpha = 0.7f),
        style = MaterialTheme.typography.bodyMedium,
        fontStyle = FontStyle.Italic,
    )
}

@Composable
private fun UndecryptableBody(
    contentColor: Color,
    onRequestSessionKey: () -> Unit,
) {
    // Un message non déchiffrable montre un encart de remplacement et
    // un bouton pour demander la clé de session.
    Column {
        // The lock icon has no content description because the text beside it already states the
        // condition.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.LockClock,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = contentColor,
            )
            Text(
                text = "Message non déchiffrable",
                color = contentColor,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(start = 6.dp),
            )
        }
        Text(
            text = "La clé de cette session n'est pas sur cet appareil.",
            color = contentColor.copy(alpha = 0.8f),
            style = MaterialTheme.typography.bodySmall,
        )
        // The lambda comes from MessageBubble, already bound to the message id, so this button
        // needs no arguments.
        TextButton(onClick = onRequestSessionKey) {
            Icon(
                imageVector = Icons.Filled.Refresh,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            Text("Récupérer la clé", modifier = Modifier.padding(start = 4.dp))
        }
    }
}

@Composable
private fun ReplyQuote(reply: ReplyPreviewUi, contentColor: Color) {
    // The row takes its text's height, which the accent bar fills.
    Row(
        modifier = Modifier
            .padding(bottom = 4.dp)
            .height(IntrinsicSize.Min)
            .background(
                color = contentColor.copy(alpha = 0.1f),
                shape = RoundedCornerShape(8.dp),
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // This is the 3dp accent bar. It can fill the height only because the row's height is
        // fixed by the intrinsic-size rule above.
        Box(
            modifier = Modifier
                .width(3.dp)
                .fillMaxHeight()
                .background(contentColor.copy(alpha = 0.6f)),
        )
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(
                text = reply.senderDisplayName,
                color = contentColor,
                style = MaterialTheme.typography.labelMedium,
            )
            // A reply preview with a null body falls back to the undecryptable label. Long quotes
            // are cut to two lines with an ellipsis so the quote cannot dominate the bubble.
            Text(
                text = reply.body ?: "Message non déchiffrable",
                color = contentColor.copy(alpha = 0.8f),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
private fun StatusRow(
    status: MessageStatus,
    contentColor: Color,
    isRetryable: Boolean,
    onRetry: () -> Unit,
) {
    // End arrangement places the icon and the optional button at the bubble's trailing edge.
    Row(
        modifier = Modifier.padding(top = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End,
    ) {
        // L'indicateur d'état n'apparaît que sur les messages sortants
        // (l'appelant n'appelle cette fonction que pour eux).
        when (status) {
            MessageStatus.PENDING -> StatusIcon(
                Icons.Filled.Schedule,
                contentColor,
                "En attente",
            )

            // SENT, DELIVERED and READ share the DoneAll icon and differ only by tint: 60% content
            // colour, full content colour, then the theme's primary colour. Only the content
            // description tells them apart for screen readers.
            MessageStatus.SENT -> StatusIcon(
                Icons.Filled.DoneAll,
                contentColor.copy(alpha = 0.6f),
                "Envoyé",
            )

            MessageStatus.DELIVERED -> StatusIcon(
                Icons.Filled.DoneAll,
                contentColor,
                "Distribué",
            )

            MessageStatus.READ -> StatusIcon(
                Icons.Filled.DoneAll,
                MaterialTheme.colorScheme.primary,
                "Lu",
            )

            // FAILED uses the theme's error colour, not the bubble's content colour, so it stands
            // out against primaryContainer.
            MessageStatus.FAILED -> StatusIcon(
                Icons.Filled.ErrorOutline,
                MaterialTheme.colorScheme.error,
                "Échec",
            )

            // Pas d'icône pour ce statut.
            MessageStatus.UNDECRYPTABLE -> Unit
        }

        // The resend button depends only on isRetryable, not on status, so it can appear next to
        // any of the icons above.
        if (isRetryable) {
            TextButton(onClick = onRetry) {
                Icon(
                    imageVector = Icons.Filled.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Text(
                    text = "Renvoyer",
                    modifier = Modifier.padding(start = 4.dp),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * Every status indicator is drawn at 14dp, smaller than the 16dp and 18dp icons used elsewhere in
 * the bubble. The description passed in is the only label that accessibility services announce for
 * it.
 */
@Composable
private fun StatusIcon(
    icon: ImageVector,
    tint: Color,
    contentDescription: String,
) {
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        modifier = Modifier.size(14.dp),
        tint = tint,
    )
}
