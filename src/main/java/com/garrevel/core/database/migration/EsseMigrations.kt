/*
 * Collects Room schema migrations in one array, which is empty here.
 */
package com.garrevel.core.database.migration

import androidx.room.migration.Migration

object EsseMigrations {
    val ALL: Array<Migration> = emptyArray()
}
