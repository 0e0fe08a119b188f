/*
 * Binds DatabaseKeyProvider to KeystoreDatabaseKeyProvider as one application-wide instance; Hilt
 * must be able to build KeystoreDatabaseKeyProvider itself, since @Binds only aliases an existing
 * binding.
 */
package com.garrevel.di

import com.garrevel.core.database.security.DatabaseKeyProvider
import com.garrevel.crypto.KeystoreDatabaseKeyProvider
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Liaison du fournisseur de clé de la base de données. */
@Module
@InstallIn(SingletonComponent::class)
abstract class DatabaseKeyModule {
    @Binds
    @Singleton
    abstract fun bindDatabaseKeyProvider(
        implementation: KeystoreDatabaseKeyProvider,
    ): DatabaseKeyProvider
}
