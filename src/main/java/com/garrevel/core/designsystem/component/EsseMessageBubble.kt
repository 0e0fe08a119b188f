/*
 * Renders one chat message as a styled bubble, driven entirely by a MessageBubbleData and two
 * optional callbacks. The main composable picks colors and corner shape from the status and
 * direction, then stacks an optional author line, either the text body or an undecryptable notice,
 * an optional retry button, and a footer. The footer shows the time label, an edited marker and,
 * for outgoing messages only, a status icon whose spoken label comes from statusIconOf. Action
 * buttons appear only when the caller passes the matching callback.
 */
package com.garrevel.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp

import com.garrevel.core.designsystem.theme.EsseTheme
import com.garrevel.core.designsystem.theme.esseAuthorTextStyle

private val BUBBLE_RADIUS = 16.dp
/**
 * The smaller radius goes on the bottom corner next to the sender's side, so the bubble appears to
 * have a tail.
 */
private val BUBBLE_TAIL_RADIUS = 4.dp
private val BUBBLE_MAX_WIDTH = 320.dp
private val STATUS_ICON_SIZE = 14.dp

/**
 * Bulle de discussion. Zéro logique métier : tout est piloté par [data].
 * [onRequestKey] et [onRetry] permettent à l'appelant de brancher les actions
 * « demander la clé » / « renvoyer » sans que la bulle ne contienne de logique.
 */
@Composable
fun EsseMessageBubble(
    data: MessageBubbleData,
    modifier: Modifier = Modifier,
    onRequestKey: (() -> Unit)? = null,
    onRetry: (() -> Unit)? = null,
) {
    val spacing = EsseTheme.spacing
    val undecryptable = data.status == MessageBubbleStatus.UNDECRYPTABLE

    // Branch order sets priority: an outgoing FAILED message gets errorContainer rather than
    // primaryContainer, and UNDECRYPTABLE overrides both status and direction.
    val containerColor = when {
        undecryptable -> MaterialTheme.colorScheme.surfaceVariant
        data.status == MessageBubbleStatus.FAILED -> MaterialTheme.colorScheme.errorContainer
        data.isOutgoing -> MaterialTheme.colorScheme.primaryContainer
        else -> MaterialTheme.colorScheme.secondaryContainer
    }
    // Keeps the same branch order as containerColor so each background is paired with its matching
    // on-color.
    val contentColor = when {
        undecryptable -> MaterialTheme.colorScheme.onSurfaceVariant
        data.status == MessageBubbleStatus.FAILED -> MaterialTheme.colorScheme.onErrorContainer
        data.isOutgoing -> MaterialTheme.colorScheme.onPrimaryContainer
        else -> MaterialTheme.colorScheme.onSecondaryContainer
    }
    // For an outgoing message, bottomEnd is 4dp and the other three corners are 16dp; an incoming
    // message mirrors this with bottomStart at 4dp.
    val shape = RoundedCornerShape(
        topStart = BUBBLE_RADIUS,
        topEnd = BUBBLE_RADIUS,
        bottomStart = if (data.isOutgoing) BUBBLE_RADIUS else BUBBLE_TAIL_RADIUS,
        bottomEnd = if (data.isOutgoing) BUBBLE_TAIL_RADIUS else BUBBLE_RADIUS,
    )

    // The Row fills the width so that Arrangement.End can push outgoing bubbles to the right edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = spacing.large, vertical = spacing.extraSmall),
        horizontalArrangement = if (data.isOutgoing) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The bubble shrinks to its content up to 320dp. Surface exposes contentColor as
        // LocalContentColor, which the footer icon tint reads.
        Surface(
            modifier = Modifier.widthIn(max = BUBBLE_MAX_WIDTH),
            shape = shape,
            color = containerColor,
            contentColor = contentColor,
        ) {
            Column(modifier = Modifier.padding(spacing.medium)) {
                // The author line is shown only on incoming messages that carry a name.
                if (data.authorName != null && !data.isOutgoing) {
                    Text(text = data.authorName, style = esseAuthorTextStyle)
                }
                // For undecryptable messages, body is never shown; the notice takes its place.
                if (undecryptable) {
                    UndecryptableBody(onRequestKey)
                } else {
                    Text(
                        text = data.body.orEmpty(),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
                // A FAILED message with no onRetry gets no button, only the status icon on
                // outgoing bubbles.
                if (data.status == MessageBubbleStatus.FAILED && onRetry != null) {
                    TextButton(onClick = onRetry) { Text("Renvoyer") }
                }
                // The footer is drawn for every status, including undecryptable messages.
                BubbleFooter(data)
            }
        }
    }
}

@Composable
private fun UndecryptableBody(onRequestKey: (() -> Unit)?) {
    val spacing = EsseTheme.spacing
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative because the text next to it states the problem.
            Icon(
                imageVector = Icons.Filled.LockOpen,
                contentDescription = null,
                modifier = Modifier.padding(end = spacing.extraSmall),
            )
            Text(
                text = "Message non déchiffrable : la clé de ce salon manque sur cet appareil.",
                style = MaterialTheme.typography.bodyMedium,
                fontStyle = FontStyle.Italic,
            )
        }
        // Without a callback, the notice is shown alone with no action.
        if (onRequestKey != null) {
            TextButton(onClick = onRequestKey) { Text("Récupérer la clé") }
        }
    }
}

@Composable
private fun BubbleFooter(data: MessageBubbleData) {
    val spacing = EsseTheme.spacing
    Row(
        modifier = Modifier.padding(top = spacing.extraSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.extraSmall),
    ) {
        Text(text = data.timeLabel, style = MaterialTheme.typography.labelSmall)
        if (data.isEdited) {
            Text(text = "modifié", style = MaterialTheme.typography.labelSmall)
        }
        // Incoming messages never show a delivery state.
        if (data.isOutgoing) {
            // A null result, as for UNDECRYPTABLE, draws no icon. The description is attached
            // through semantics instead of the contentDescription parameter.
            statusIconOf(data.status)?.let { (icon, description) ->
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(STATUS_ICON_SIZE)
                        .semantics { contentDescription = description },
                    tint = LocalContentColor.current,
                )
            }
        }
    }
}

/**
 * DELIVERED and READ share the DoneAll icon and differ only in their spoken label. Because this
 * when has no else branch, every status must have an entry here.
 */
private fun statusIconOf(status: MessageBubbleStatus): Pair<ImageVector, String>? =
    when (status) {
        MessageBubbleStatus.PENDING -> Icons.Filled.Schedule to "En cours d'envoi"
        MessageBubbleStatus.SENT -> Icons.Outlined.Done to "Envoyé"
        MessageBubbleStatus.DELIVERED -> Icons.Filled.DoneAll to "Distribué"
        MessageBubbleStatus.READ -> Icons.Filled.DoneAll to "Lu"
        MessageBubbleStatus.FAILED -> Icons.Filled.ErrorOutline to "Échec de l'envoi"
        MessageBubbleStatus.UNDECRYPTABLE -> null
    }
