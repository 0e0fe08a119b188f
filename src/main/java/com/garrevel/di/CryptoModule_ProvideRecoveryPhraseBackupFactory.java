/*
 * Dagger factory for RecoveryPhraseBackup, taking no inputs. Both get and
 * provideRecoveryPhraseBackup end in CryptoModule.provideRecoveryPhraseBackup.
 */
package com.garrevel.di;

import com.garrevel.feature.auth.recovery.RecoveryPhraseBackup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvideRecoveryPhraseBackupFactory implements Factory<RecoveryPhraseBackup> {
    @Override
    public RecoveryPhraseBackup get() {
        return provideRecoveryPhraseBackup();
    }

    /** The factory holds no state, so one instance serves every caller. */
    public static CryptoModule_ProvideRecoveryPhraseBackupFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Being static, this method can be called without a factory instance. A null from the module
     * is rejected with an exception.
     */
    public static RecoveryPhraseBackup provideRecoveryPhraseBackup() {
        return Preconditions.checkNotNullFromProvides(CryptoModule.INSTANCE.provideRecoveryPhraseBackup());
    }

    /**
     * This class initializes only when create is first called, so the shared instance is built
     * lazily.
     */
    private static final class InstanceHolder {
        static final CryptoModule_ProvideRecoveryPhraseBackupFactory INSTANCE = new CryptoModule_ProvideRecoveryPhraseBackupFactory();
    }
}
