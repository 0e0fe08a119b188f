/*
 * Dagger factory for KeyBackupPort with no dependencies. get delegates to the static
 * provideKeyBackup, which calls CryptoModule.
 */
package com.garrevel.di;

import com.garrevel.feature.settings.domain.KeyBackupPort;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvideKeyBackupFactory implements Factory<KeyBackupPort> {
    @Override
    public KeyBackupPort get() {
        return provideKeyBackup();
    }

    /** The factory holds no state, so one instance serves every caller. */
    public static CryptoModule_ProvideKeyBackupFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Wraps the module call in checkNotNullFromProvides, so a null KeyBackupPort surfaces as an
     * exception during injection.
     */
    public static KeyBackupPort provideKeyBackup() {
        return Preconditions.checkNotNullFromProvides(CryptoModule.INSTANCE.provideKeyBackup());
    }

    private static final class InstanceHolder {
        static final CryptoModule_ProvideKeyBackupFactory INSTANCE = new CryptoModule_ProvideKeyBackupFactory();
    }
}
