/*
 * Dagger factory for the IO CoroutineDispatcher, with no inputs. Both get and provideIoDispatcher
 * yield the module's value, Dispatchers.IO, which is bound behind the @IoDispatcher qualifier.
 */
package com.garrevel.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DispatchersModule_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
    @Override
    public CoroutineDispatcher get() {
        return provideIoDispatcher();
    }

    /** The factory holds no state, so one instance serves every caller. */
    public static DispatchersModule_ProvideIoDispatcherFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * checkNotNullFromProvides turns a null module result into an exception at injection time.
     */
    public static CoroutineDispatcher provideIoDispatcher() {
        return Preconditions.checkNotNullFromProvides(DispatchersModule.INSTANCE.provideIoDispatcher());
    }

    /**
     * This class defers building the shared instance until create first runs.
     */
    private static final class InstanceHolder {
        static final DispatchersModule_ProvideIoDispatcherFactory INSTANCE = new DispatchersModule_ProvideIoDispatcherFactory();
    }
}
