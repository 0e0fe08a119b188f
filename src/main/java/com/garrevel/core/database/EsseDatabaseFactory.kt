package com.garrevel.core.database

import android.content.Context
import androidx.room.Room
import com.garrevel.core.database.migration.EsseMigrations
import com.garrevel.core.database.security.DatabaseKeyProvider
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

/**
 * Construit la base Room chiffrée par SQLCipher avec la clé fournie.
 */
internal object EsseDatabaseFactory {

    internal fun create(context: Context, keyProvider: DatabaseKeyProvider): EsseDatabase {
        // Charge la bibliothèque native SQLCipher avant l'ouverture de la base.
        System.loadLibrary("sqlcipher")

        // The key is fetched on every create and must be the same on every launch, or SQLCipher
        // cannot decrypt the existing file.
        val passphrase = keyProvider.databaseKey()
        val factory = SupportOpenHelperFactory(passphrase)

        // The application context keeps an Activity from being held for the database's lifetime.
        return Room.databaseBuilder(
            context.applicationContext,
            EsseDatabase::class.java,
            EsseDatabase.FILE_NAME,
        )
            .openHelperFactory(factory)
            .addMigrations(*EsseMigrations.ALL)
            .build()
    }
}
