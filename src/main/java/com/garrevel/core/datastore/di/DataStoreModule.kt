/*
 * Supplies the whole app, through Hilt's singleton component, with one preferences DataStore
 * stored in a file under the application context.
 */
package com.garrevel.core.datastore.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Fournit le [DataStore] de préférences partagé.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    /**
     * Renaming this points the DataStore at a new file, so preferences saved under the old name
     * are no longer read.
     */
    private const val PREFERENCES_FILE_NAME = "esse_preferences"

    /**
     * Singleton scope keeps one instance per file, since DataStore forbids several active
     * instances on the same file.
     */
    @Provides
    @Singleton
    fun providePreferencesDataStore(
        @ApplicationContext context: Context,
    ): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            produceFile = { context.preferencesDataStoreFile(PREFERENCES_FILE_NAME) },
        )
}
