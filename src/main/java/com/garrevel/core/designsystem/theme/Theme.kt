/*
 * Chooses a Material 3 color scheme and wraps caller content in MaterialTheme with that scheme and
 * the shared typography, inside a provider for the spacing value. When dynamic color is requested
 * and the device runs API 31 (S) or later, colors come from the system. Otherwise one of the two
 * fixed palettes below is chosen by darkTheme. Descendants of EsseTheme read
 * MaterialTheme.colorScheme and LocalEsseSpacing from the composition.
 */
package com.garrevel.core.designsystem.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext

/**
 * Fixed light palette used when dynamic color is off or unsupported; it is built once per process,
 * and slots not set here keep lightColorScheme defaults.
 */
private val EsseLightColorScheme = lightColorScheme(
    primary = EssePrimaryLight,
    onPrimary = EsseOnPrimaryLight,
    primaryContainer = EssePrimaryContainerLight,
    onPrimaryContainer = EsseOnPrimaryContainerLight,
    secondary = EsseSecondaryLight,
    onSecondary = EsseOnSecondaryLight,
    secondaryContainer = EsseSecondaryContainerLight,
    onSecondaryContainer = EsseOnSecondaryContainerLight,
    tertiary = EsseTertiaryLight,
    onTertiary = EsseOnTertiaryLight,
    tertiaryContainer = EsseTertiaryContainerLight,
    onTertiaryContainer = EsseOnTertiaryContainerLight,
    background = EsseBackgroundLight,
    onBackground = EsseOnBackgroundLight,
    surface = EsseSurfaceLight,
    onSurface = EsseOnSurfaceLight,
    surfaceVariant = EsseSurfaceVariantLight,
    onSurfaceVariant = EsseOnSurfaceVariantLight,
    error = EsseErrorLight,
    onError = EsseOnErrorLight,
    errorContainer = EsseErrorContainerLight,
    onErrorContainer = EsseOnErrorContainerLight,
    outline = EsseOutlineLight
)

/**
 * Dark counterpart with the same slots filled, chosen only when darkTheme is true and the dynamic
 * branch did not apply.
 */
private val EsseDarkColorScheme = darkColorScheme(
    primary = EssePrimaryDark,
    onPrimary = EsseOnPrimaryDark,
    primaryContainer = EssePrimaryContainerDark,
    onPrimaryContainer = EsseOnPrimaryContainerDark,
    secondary = EsseSecondaryDark,
    onSecondary = EsseOnSecondaryDark,
    secondaryContainer = EsseSecondaryContainerDark,
    onSecondaryContainer = EsseOnSecondaryContainerDark,
    tertiary = EsseTertiaryDark,
    onTertiary = EsseOnTertiaryDark,
    tertiaryContainer = EsseTertiaryContainerDark,
    onTertiaryContainer = EsseOnTertiaryContainerDark,
    background = EsseBackgroundDark,
    onBackground = EsseOnBackgroundDark,
    surface = EsseSurfaceDark,
    onSurface = EsseOnSurfaceDark,
    surfaceVariant = EsseSurfaceVariantDark,
    onSurfaceVariant = EsseOnSurfaceVariantDark,
    error = EsseErrorDark,
    onError = EsseOnErrorDark,
    errorContainer = EsseErrorContainerDark,
    onErrorContainer = EsseOnErrorContainerDark,
    outline = EsseOutlineDark
)

@Composable
fun EsseTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is only applied on Android 12 and later.
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Branch order matters: with dynamicColor true on API 31+, the fixed palettes are never used,
    // whatever darkTheme is. Example: darkTheme true, dynamicColor true, SDK 30 fails the first
    // check and yields EsseDarkColorScheme.
    val colorScheme = when {
        // The SDK check guards the dynamic scheme builders, which need API 31.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // Context is read from the composition only in this branch, where the dynamic builders
            // need it.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context)
            else dynamicLightColorScheme(context)
        }
        darkTheme -> EsseDarkColorScheme
        else -> EsseLightColorScheme
    }

    // A new EsseSpacing() is created on every recomposition of EsseTheme, and it is provided
    // outside MaterialTheme so content sees both.
    CompositionLocalProvider(LocalEsseSpacing provides EsseSpacing()) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = EsseTypography,
            content = content
        )
    }
}
