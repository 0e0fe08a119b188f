/*
 * Dagger factory for the application CoroutineScope. get asks its provider for a dispatcher and
 * passes it to DispatchersModule.provideApplicationScope. This class keeps no instance, so each
 * get call reaches the module again, and the module creates a new scope with its own
 * SupervisorJob.
 */
package com.garrevel.di;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DispatchersModule_ProvideApplicationScopeFactory implements Factory<CoroutineScope> {
    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public DispatchersModule_ProvideApplicationScopeFactory(Provider<CoroutineDispatcher> dispatcherProvider) {
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public CoroutineScope get() {
        return provideApplicationScope(this.dispatcherProvider.get());
    }

    public static DispatchersModule_ProvideApplicationScopeFactory create(Provider<CoroutineDispatcher> dispatcherProvider) {
        return new DispatchersModule_ProvideApplicationScopeFactory(dispatcherProvider);
    }

    /**
     * A null scope from the module becomes an exception rather than an injected null.
     */
    public static CoroutineScope provideApplicationScope(CoroutineDispatcher dispatcher) {
        return Preconditions.checkNotNullFromProvides(DispatchersModule.INSTANCE.provideApplicationScope(dispatcher));
    }
}
