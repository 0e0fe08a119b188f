package com.garrevel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrevel.core.model.repository.AuthRepository
import com.garrevel.crypto.DeviceAliasStore
import com.garrevel.feature.settings.domain.PrivacySettingsPort
import com.garrevel.navigation.EsseGraphs
import com.garrevel.work.EsseWorkScheduler
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Choisit le graphe d'ouverture : le graphe principal pour un utilisateur connecté dont
 * l'appareil est enregistré, le graphe d'authentification sinon.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    authRepository: AuthRepository,
    deviceAliasStore: DeviceAliasStore,
    privacySettingsPort: PrivacySettingsPort,
    workScheduler: EsseWorkScheduler,
) : ViewModel() {

    /**
     * Null until decided; decided once, so later sign-ins navigate rather than restart the host. A
     * start on the main graph also syncs the rooms in the background.
     */
    val startDestination: StateFlow<String?> = flow {
        val signedIn = authRepository.getCurrentUserId().first() != null
        val main = signedIn && deviceAliasStore.currentDeviceId() != null
        if (main) workScheduler.enqueueSync()
        emit(if (main) EsseGraphs.MAIN else EsseGraphs.AUTH)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Whether the app's window is kept out of screenshots, as the privacy settings say. */
    val screenshotProtection: StateFlow<Boolean> = privacySettingsPort.observe().map { it.screenshotProtection }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
}
