/*
 * Binds FcmTokenPort to SupabaseFcmTokenPublisher as one application-wide instance, which Hilt
 * builds through its own injectable constructor.
 */
package com.garrevel.di

import com.garrevel.push.FcmTokenPort
import com.garrevel.push.SupabaseFcmTokenPublisher
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class FcmTokenModule {
    @Binds
    @Singleton
    abstract fun bindFcmTokenPort(implementation: SupabaseFcmTokenPublisher): FcmTokenPort
}
