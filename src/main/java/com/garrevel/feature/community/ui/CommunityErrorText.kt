package com.garrevel.feature.community.ui

import com.garrevel.core.model.EsseError

/** Message d'erreur court et non alarmiste — ne cache jamais un échec de chiffrement. */
fun EsseError.toUserMessage(): String = when (this) {
    is EsseError.Offline -> "Hors ligne. L'action reprendra à la reconnexion."
    is EsseError.Network -> "Le serveur est injoignable pour le moment."
    is EsseError.Unauthorized -> "Session expirée. Reconnectez-vous."
    is EsseError.Forbidden -> "Vous n'avez pas les droits nécessaires pour cette action."
    is EsseError.NotFound -> "Introuvable."
    is EsseError.Conflict -> "Ce nom est déjà pris."
    is EsseError.MissingSessionKey -> "Clé de session manquante."
    is EsseError.KeystoreUnavailable -> "Le trousseau de l'appareil est indisponible."
    is EsseError.Crypto -> "Erreur de chiffrement."
    is EsseError.ConsentRequired -> "Cette action requiert votre consentement explicite."
    is EsseError.Unexpected -> "Une erreur inattendue est survenue."
}

/** Seule l'erreur hors-ligne est considérée comme bénigne. */
fun EsseError.isBenign(): Boolean = this is EsseError.Offline
