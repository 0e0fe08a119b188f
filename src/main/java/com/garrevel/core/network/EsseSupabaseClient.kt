/*
 * Holds the shared Json settings and builds a Supabase client from a SupabaseConfig, installing
 * five modules with that Json as the default serializer.
 */
package com.garrevel.core.network

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.realtime.Realtime
import io.github.jan.supabase.serializer.KotlinXSerializer
import io.github.jan.supabase.storage.Storage
import kotlinx.serialization.json.Json

/**
 * Builds the [SupabaseClient] with the Auth, Postgrest, Realtime, Storage and Functions modules and a
 * configured kotlinx Json serializer.
 */
object EsseSupabaseClient {
    /**
     * Unknown server fields are ignored; default-valued and null properties are left out when
     * encoding, so a null thumbPath is omitted.
     */
    val json: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
        explicitNulls = false
    }

    fun create(config: SupabaseConfig): SupabaseClient =
        createSupabaseClient(supabaseUrl = config.url, supabaseKey = config.anonKey) {
            // Postgrest and Functions bodies follow these Json rules.
            defaultSerializer = KotlinXSerializer(json)
            install(Auth)
            install(Postgrest)
            install(Realtime)
            install(Storage)
            install(Functions)
        }
}
