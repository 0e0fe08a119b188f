/*
 * Declares one operation that supplies the database key as raw bytes.
 */
package com.garrevel.core.database.security

interface DatabaseKeyProvider {
    fun databaseKey(): ByteArray
}
