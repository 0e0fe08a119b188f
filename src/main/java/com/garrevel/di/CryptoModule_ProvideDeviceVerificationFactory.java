package com.garrevel.di;

import com.garrevel.feature.settings.domain.DeviceVerificationPort;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvideDeviceVerificationFactory implements Factory<DeviceVerificationPort> {
    @Override
    public DeviceVerificationPort get() {
        return provideDeviceVerification();
    }

    /** The factory holds no state, so one instance serves every caller. */
    public static CryptoModule_ProvideDeviceVerificationFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static DeviceVerificationPort provideDeviceVerification() {
        return Preconditions.checkNotNullFromProvides(CryptoModule.INSTANCE.provideDeviceVerification());
    }

    private static final class InstanceHolder {
        static final CryptoModule_ProvideDeviceVerificationFactory INSTANCE = new CryptoModule_ProvideDeviceVerificationFactory();
    }
}
