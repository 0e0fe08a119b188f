package com.garrevel.core.designsystem.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The Material 3 type scale, unchanged. */
val EsseTypography = Typography()

/** Author line above a message bubble's text. */
val esseAuthorTextStyle = TextStyle(
    fontWeight = FontWeight.SemiBold,
    fontSize = 13.sp,
    lineHeight = 18.sp,
)
