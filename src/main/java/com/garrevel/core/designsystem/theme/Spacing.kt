package com.garrevel.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The spacing steps the components use, provided by [EsseTheme]. */
@Immutable
data class EsseSpacing(
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 12.dp,
    val large: Dp = 16.dp,
    val extraLarge: Dp = 24.dp,
)

val LocalEsseSpacing = staticCompositionLocalOf { EsseSpacing() }

/** Reads the theme's values where they are composed, as MaterialTheme does. */
object EsseTheme {
    val spacing: EsseSpacing
        @Composable
        @ReadOnlyComposable
        get() = LocalEsseSpacing.current
}
