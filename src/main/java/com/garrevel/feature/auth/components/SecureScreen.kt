package com.garrevel.feature.auth.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

/**
 * Marks the host activity window as secure while this composable is in composition by setting
 * [WindowManager.LayoutParams.FLAG_SECURE]. This blocks screenshots and screen recording and
 * hides the content in the recents preview.
 *
 * The flag is set on composition and cleared when this composable leaves composition (screen
 * navigates away), so the rest of the app remains normally capturable.
 */
@Composable
public fun SecureScreen() {
    val context = LocalContext.current
    // Keyed on context: a new context disposes the old effect, clearing the flag, before setting
    // it on the new window.
    DisposableEffect(context) {
        val window = context.findActivity()?.window
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}

/**
 * Unwraps ContextWrapper layers until an Activity; returns null if the chain ends elsewhere, and
 * then no flag is set.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
