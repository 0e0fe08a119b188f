/*
 * Holds the URL and anon key that EsseSupabaseClient.create uses.
 */
package com.garrevel.core.network

data class SupabaseConfig(val url: String, val anonKey: String)
