/*
 * Dagger factory for the CryptoEngine binding, which takes no inputs. get and the static
 * provideCryptoEngine both ask CryptoModule for the engine.
 */
package com.garrevel.di;

import com.garrevel.core.model.CryptoEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvideCryptoEngineFactory implements Factory<CryptoEngine> {
    @Override
    public CryptoEngine get() {
        return provideCryptoEngine();
    }

    /** The factory holds no state, so one instance serves every caller. */
    public static CryptoModule_ProvideCryptoEngineFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The module's result is checked here, so a null engine fails with an exception at injection
     * rather than later, when it is first used.
     */
    public static CryptoEngine provideCryptoEngine() {
        return Preconditions.checkNotNullFromProvides(CryptoModule.INSTANCE.provideCryptoEngine());
    }

    private static final class InstanceHolder {
        static final CryptoModule_ProvideCryptoEngineFactory INSTANCE = new CryptoModule_ProvideCryptoEngineFactory();
    }
}
