/*
 * Dagger factory for the default CoroutineDispatcher, needing no inputs. get and
 * provideDefaultDispatcher return what DispatchersModule gives, which is Dispatchers.Default.
 */
package com.garrevel.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DispatchersModule_ProvideDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
    @Override
    public CoroutineDispatcher get() {
        return provideDefaultDispatcher();
    }

    /** The factory holds no state, so one instance serves every caller. */
    public static DispatchersModule_ProvideDefaultDispatcherFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Any null from the module becomes an exception here instead of an injected null.
     */
    public static CoroutineDispatcher provideDefaultDispatcher() {
        return Preconditions.checkNotNullFromProvides(DispatchersModule.INSTANCE.provideDefaultDispatcher());
    }

    /**
     * This class initializes on the first create call, so the single instance is built lazily.
     */
    private static final class InstanceHolder {
        static final DispatchersModule_ProvideDefaultDispatcherFactory INSTANCE = new DispatchersModule_ProvideDefaultDispatcherFactory();
    }
}
