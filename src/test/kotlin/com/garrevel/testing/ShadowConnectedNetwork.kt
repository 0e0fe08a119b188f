package com.garrevel.testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf

/**
 * The device's network, up, usable and not blocked, as Android reports it to a default-network
 * callback right after it registers; Robolectric keeps such callbacks without ever calling them, so WorkManager
 * would wait for a network forever.
 */
@Implements(ConnectivityManager::class)
class ShadowConnectedNetwork : ShadowConnectivityManager() {
    @Implementation
    override fun registerDefaultNetworkCallback(networkCallback: ConnectivityManager.NetworkCallback) {
        super.registerDefaultNetworkCallback(networkCallback)
        val network = activeNetwork
        val capabilities = ShadowNetworkCapabilities.newInstance().also { caps ->
            // Every capability a request may ask for, as a validated Wi-Fi network has them.
            (0..MAX_CAPABILITY).forEach { runCatching { shadowOf(caps).addCapability(it) } }
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        Thread {
            networkCallback.onAvailable(network)
            networkCallback.onCapabilitiesChanged(network, capabilities)
            networkCallback.onBlockedStatusChanged(network, false)
        }.start()
    }

    private companion object {
        const val MAX_CAPABILITY = 40
    }
}
