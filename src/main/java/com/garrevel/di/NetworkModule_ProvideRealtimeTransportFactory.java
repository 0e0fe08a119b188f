package com.garrevel.di;

import com.garrevel.core.network.realtime.RealtimeTransport;
import io.github.jan.supabase.SupabaseClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideRealtimeTransportFactory implements Factory<RealtimeTransport> {
    private final Provider<SupabaseClient> clientProvider;

    public NetworkModule_ProvideRealtimeTransportFactory(Provider<SupabaseClient> clientProvider) {
        this.clientProvider = clientProvider;
    }

    @Override
    public RealtimeTransport get() {
        return provideRealtimeTransport(this.clientProvider.get());
    }

    public static NetworkModule_ProvideRealtimeTransportFactory create(Provider<SupabaseClient> clientProvider) {
        return new NetworkModule_ProvideRealtimeTransportFactory(clientProvider);
    }

    public static RealtimeTransport provideRealtimeTransport(SupabaseClient client) {
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRealtimeTransport(client));
    }
}
