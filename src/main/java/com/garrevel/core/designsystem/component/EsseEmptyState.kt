/*
 * Renders the placeholder screens shown when a room, community list or search has nothing to
 * display, plus a one-line offline banner. EsseEmptyState lays out a centred column of icon,
 * title, description and an optional button. The three variants only supply a fixed French text
 * and an icon, then delegate to it. EsseOfflineNotice is a separate full-width row. All of them
 * take spacing from EsseTheme and colours and typography from MaterialTheme.
 */
package com.garrevel.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.garrevel.core.designsystem.theme.EsseTheme

/**
 * The large glyph at the top of an empty state; ICON_INLINE_SIZE is the smaller icon that sits
 * beside text in the offline banner.
 */
private val EMPTY_ICON_SIZE = 48.dp
private val ICON_INLINE_SIZE = 18.dp

/**
 * État vide générique : icône + titre + description + action optionnelle.
 * Le bouton n'apparaît que si un libellé et une action sont fournis.
 */
@Composable
fun EsseEmptyState(
    icon: ImageVector,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    val spacing = EsseTheme.spacing
    // fillMaxSize comes before padding, so the column takes the whole available area and the
    // padding insets the content inside it; the two centring settings then place the group in the
    // middle both ways.
    Column(
        modifier = modifier.fillMaxSize().padding(spacing.extraLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // A null contentDescription marks the icon as decorative, so the title and description
        // carry the meaning.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(EMPTY_ICON_SIZE),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = title,
            modifier = Modifier.padding(top = spacing.large),
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Text(
            text = description,
            modifier = Modifier.padding(top = spacing.small),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        // Both values must be non-null for the button to appear; a label without a callback, or a
        // callback without a label, shows no button at all.
        if (actionLabel != null && onAction != null) {
            Button(
                onClick = onAction,
                modifier = Modifier.padding(top = spacing.extraLarge),
            ) { Text(actionLabel) }
        }
    }
}

// ── Variantes prêtes à l'emploi ──────────────────────────────────────────────

@Composable
fun EsseEmptyRoom(modifier: Modifier = Modifier) {
    EsseEmptyState(
        icon = Icons.Outlined.Forum,
        title = "Aucun message",
        description = "Les messages de ce salon sont chiffrés de bout en bout. Écrivez le premier.",
        modifier = modifier,
    )
}

@Composable
fun EsseEmptyCommunityList(modifier: Modifier = Modifier, onJoin: (() -> Unit)? = null) {
    // actionLabel is derived from onJoin, so the "Rejoindre avec un lien" button appears only when
    // the caller passes a join callback, and stays hidden when onJoin is left null.
    EsseEmptyState(
        icon = Icons.Outlined.Groups,
        title = "Aucune communauté",
        description = "Rejoignez une communauté avec un lien d'invitation, ou créez la vôtre.",
        modifier = modifier,
        actionLabel = if (onJoin != null) "Rejoindre avec un lien" else null,
        onAction = onJoin,
    )
}

@Composable
fun EsseEmptySearch(query: String, modifier: Modifier = Modifier) {
    // The query is inserted into the title exactly as given, with no trimming or escaping; an
    // empty query yields « » with nothing between the marks.
    EsseEmptyState(
        icon = Icons.Outlined.SearchOff,
        title = "Aucun résultat pour « $query »",
        description = "La recherche ne porte que sur les messages présents sur cet appareil.",
        modifier = modifier,
    )
}

/**
 * Bannière « hors ligne » discrète : icône et texte sur une ligne pleine largeur.
 */
@Composable
fun EsseOfflineNotice(modifier: Modifier = Modifier) {
    val spacing = EsseTheme.spacing
    // background is applied before padding, so the surfaceVariant colour also fills the padded
    // area; spacedBy sets the gap between the icon and the text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = spacing.large, vertical = spacing.small),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.small),
    ) {
        // Decorative like the empty-state icon, and sized to sit on the same line as the
        // bodyMedium text.
        Icon(
            imageVector = Icons.Filled.CloudOff,
            contentDescription = null,
            modifier = Modifier.size(ICON_INLINE_SIZE),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = "Hors ligne — vos messages partiront à la reconnexion.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
