/*
 * Holds display settings, defaulting to the system theme with dynamic color on.
 */
package com.garrevel.core.datastore

data class DisplayPreferences(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val dynamicColorEnabled: Boolean = true
)
