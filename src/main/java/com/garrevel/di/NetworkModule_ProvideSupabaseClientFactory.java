package com.garrevel.di;

import io.github.jan.supabase.SupabaseClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideSupabaseClientFactory implements Factory<SupabaseClient> {
    @Override
    public SupabaseClient get() {
        return provideSupabaseClient();
    }

    /** The factory holds no state, so one instance serves every caller. */
    public static NetworkModule_ProvideSupabaseClientFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SupabaseClient provideSupabaseClient() {
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSupabaseClient());
    }

    private static final class InstanceHolder {
        static final NetworkModule_ProvideSupabaseClientFactory INSTANCE = new NetworkModule_ProvideSupabaseClientFactory();
    }
}
