package com.garrevel.core.database.security

/**
 * Best-effort in-memory zeroization for transient key material.
 */
fun ByteArray.wipe() {
    // Overwrites only this array; copies made earlier still hold the key bytes.
    fill(0)
}
