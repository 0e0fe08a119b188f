package com.garrevel.feature.community.ui

import com.garrevel.core.model.EsseError

/** Message d'erreur court et non alarmiste — ne cache jamais un échec de chiffrement. */
fun EsseError.toUserMessage(): String = when (this) {
    is EsseError.Offline -> "Hors ligne. L'action reprendra à la reconnexion."
    // 410 is the server refusing an invite that no longer holds.
    is EsseError.Network -> when {
        httpStatus != 410 -> "Le serveur est injoignable pour le moment."
        detail.orEmpty().contains("invite_used_up") -> "Cette invitation a atteint son nombre d'utilisations."
        else -> "Cette invitation a expiré ou a été révoquée."
    }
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
