/*
 * Both bindings are singletons, and the transport is built from the injected client. As a result,
 * the realtime transport uses the same SupabaseClient instance as every other consumer of that
 * binding.
 */
package com.garrevel.di

import com.garrevel.BuildConfig
import com.garrevel.core.network.EsseSupabaseClient
import com.garrevel.core.network.SupabaseConfig
import com.garrevel.core.network.realtime.RealtimeTransport
import com.garrevel.core.network.realtime.SupabaseRealtimeTransport
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.github.jan.supabase.SupabaseClient
import javax.inject.Singleton

/** Client Supabase unique, configuré par BuildConfig, et le transport temps réel qui s'en sert. */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Created on first request and reused afterwards. The URL and anon key are fixed at build time
     * through BuildConfig fields.
     */
    @Provides
    @Singleton
    fun provideSupabaseClient(): SupabaseClient =
        EsseSupabaseClient.create(SupabaseConfig(BuildConfig.SUPABASE_URL, BuildConfig.SUPABASE_ANON_KEY))

    /**
     * Dagger passes in the singleton SupabaseClient from the binding above.
     */
    @Provides
    @Singleton
    fun provideRealtimeTransport(client: SupabaseClient): RealtimeTransport =
        SupabaseRealtimeTransport(client)
}
