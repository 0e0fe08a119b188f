package com.garrevel.feature.auth.signin

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button content: a small spinner next to the label while [loading].
 */
@Composable
internal fun AuthButtonContent(loading: Boolean, content: @Composable () -> Unit) {
    if (loading) {
        CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp).size(18.dp), strokeWidth = 2.dp)
    }
    content()
}
