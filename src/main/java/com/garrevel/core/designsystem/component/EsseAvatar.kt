/*
 * Draws a round avatar showing the uppercase initial of a name on a theme container color picked
 * from the name's hash, so a given name always gets the same palette slot. The presence variant
 * stacks that avatar in a Box and overlays a small dot at its bottom end. The palette is read from
 * MaterialTheme, which is why it is itself composable.
 */
package com.garrevel.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.math.absoluteValue

/**
 * Avatar parents ESSE : pastille ronde colorée (couleur stable déduite du
 * prénom via la palette thématique) sur laquelle s'affiche l'**initiale**.
 * [contentDescription] optionnelle.
 */
@Composable
fun EsseAvatar(
    name: String,
    modifier: Modifier = Modifier,
    size: AvatarSize = AvatarSize.MEDIUM,
    contentDescription: String? = null,
) {
    val palette = avatarPalette()
    // The index comes from the name's hash modulo the palette size, so it is stable for equal
    // strings; "A" hashes to 65, and 65 % 4 = 1 gives secondaryContainer.
    val background = palette[colorIndexOf(name, palette.size)]
    Surface(
        modifier = modifier
            .size(size.dimension)
            .then(
                if (contentDescription != null) {
                    // The semantics node is added only when a description is given; otherwise the
                    // plain Modifier leaves the chain unchanged.
                    Modifier.semantics { this.contentDescription = contentDescription }
                } else {
                    Modifier
                },
            ),
        shape = CircleShape,
        color = background,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = monogramOf(name),
                style = when (size) {
                    // The text style grows with the avatar size so the initial stays proportionate
                    // to the circle.
                    AvatarSize.SMALL -> MaterialTheme.typography.labelSmall
                    AvatarSize.MEDIUM -> MaterialTheme.typography.titleMedium
                    AvatarSize.LARGE -> MaterialTheme.typography.headlineMedium
                },
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/**
 * Avatar parent accompagné de la **pastille de présence**. La pastille
 * n'est affichée que si [presenceVisible] et [online] sont vrais.
 */
@Composable
fun EsseAvatarWithPresence(
    name: String,
    online: Boolean,
    presenceVisible: Boolean,
    modifier: Modifier = Modifier,
    size: AvatarSize = AvatarSize.MEDIUM,
    contentDescription: String? = null,
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The caller's modifier goes on the outer Box, so the Box wraps the avatar and the dot is
        // placed relative to the avatar's bounds.
        EsseAvatar(name = name, size = size, contentDescription = contentDescription)
        if (presenceVisible && online) {
            // The empty content block draws only a filled tertiary circle.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(PRESENCE_DOT_SIZE)
                    .semantics { this.contentDescription = "En ligne" },
                shape = CircleShape,
                color = MaterialTheme.colorScheme.tertiary,
            ) {}
        }
    }
}

/** Couleurs d'avatar — familles de conteneurs du thème. */
@Composable
private fun avatarPalette(): List<Color> = listOf(
    MaterialTheme.colorScheme.primaryContainer,
    MaterialTheme.colorScheme.secondaryContainer,
    MaterialTheme.colorScheme.tertiaryContainer,
    MaterialTheme.colorScheme.surfaceVariant,
)

private val PRESENCE_DOT_SIZE = 10.dp

/** Initiale du prénom, en majuscule. Robuste aux noms vides. */
private fun monogramOf(name: String): String =
    name.trim().firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "?"

/**
 * absoluteValue leaves Int.MIN_VALUE negative, and coerceAtLeast(0) maps it to slot 0. paletteSize
 * must be positive.
 */
private fun colorIndexOf(name: String, paletteSize: Int): Int =
    name.hashCode().absoluteValue.coerceAtLeast(0) % paletteSize
