package com.garrevel.feature.auth.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Collecte un flux d'effets tant que le cycle de vie du composable est au
 * moins à l'état STARTED (via [repeatOnLifecycle]). La collecte redémarre si
 * `effects` ou le propriétaire du cycle de vie changent.
 */
@Composable
internal fun <T> CollectEffects(effects: Flow<T>, onEffect: suspend (T) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // onEffect is not a key: a new lambda on recomposition is not picked up, and the first one
    // keeps being called.
    LaunchedEffect(effects, lifecycleOwner) {
        // Cancelled below STARTED, restarted on return.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            effects.collect { onEffect(it) }
        }
    }
}
