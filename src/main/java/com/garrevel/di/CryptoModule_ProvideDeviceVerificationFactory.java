/*
 * Dagger factory for DeviceVerificationPort. Each get call fetches a DeviceAliasStore from its
 * provider and passes it to CryptoModule, which builds the port from it. The factory keeps no
 * reference to a built port, so the store is looked up on every call.
 */
package com.garrevel.di;

import com.garrevel.crypto.DeviceAliasStore;
import com.garrevel.feature.settings.domain.DeviceVerificationPort;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CryptoModule_ProvideDeviceVerificationFactory implements Factory<DeviceVerificationPort> {
    private final Provider<DeviceAliasStore> deviceAliasStoreProvider;

    public CryptoModule_ProvideDeviceVerificationFactory(Provider<DeviceAliasStore> deviceAliasStoreProvider) {
        this.deviceAliasStoreProvider = deviceAliasStoreProvider;
    }

    @Override
    public DeviceVerificationPort get() {
        return provideDeviceVerification(this.deviceAliasStoreProvider.get());
    }

    public static CryptoModule_ProvideDeviceVerificationFactory create(Provider<DeviceAliasStore> deviceAliasStoreProvider) {
        return new CryptoModule_ProvideDeviceVerificationFactory(deviceAliasStoreProvider);
    }

    /**
     * Throws instead of returning null if CryptoModule yields no port, so injection sites always
     * get a non-null value.
     */
    public static DeviceVerificationPort provideDeviceVerification(DeviceAliasStore deviceAliasStore) {
        return Preconditions.checkNotNullFromProvides(CryptoModule.INSTANCE.provideDeviceVerification(deviceAliasStore));
    }
}
