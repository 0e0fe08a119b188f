package com.garrevel

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.garrevel.core.designsystem.theme.EsseTheme
import com.garrevel.crypto.KeyringUnlocker
import com.garrevel.feature.auth.components.SecureScreen
import com.garrevel.navigation.EsseNavHost
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Activité principale : déverrouille le trousseau de l'appareil au démarrage et héberge la
 * navigation, qui s'ouvre sur le graphe que choisit [MainViewModel].
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var keyringUnlocker: KeyringUnlocker

    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The manifest opens on Theme.Esse.Starting (the splash background); the app's theme
        // takes over before the first frame.
        setTheme(R.style.Theme_Esse)
        super.onCreate(savedInstanceState)
        lifecycleScope.launch { keyringUnlocker.ensureUnlocked() }
        setContent {
            EsseTheme {
                val screenshotProtection by viewModel.screenshotProtection.collectAsStateWithLifecycle()
                if (screenshotProtection) SecureScreen()
                val startDestination by viewModel.startDestination.collectAsStateWithLifecycle()
                startDestination?.let { EsseNavHost(navController = rememberNavController(), startDestination = it) }
            }
        }
    }
}
