package com.garrevel.core.designsystem.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Tailles d'avatar disponibles.
 */
enum class AvatarSize(val dimension: Dp) {
    /** 24dp. */
    SMALL(24.dp),

    /** 40dp. */
    MEDIUM(40.dp),

    /** 96dp. */
    LARGE(96.dp),
}
