package com.garrevel.core.data

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth

// Identifiant de l'utilisateur connecté, ou null sans session.
internal fun SupabaseClient.signedInUserIdOrNull(): String? = auth.currentUserOrNull()?.id
