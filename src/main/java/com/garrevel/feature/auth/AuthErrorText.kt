package com.garrevel.feature.auth

import com.garrevel.core.model.EsseError

/**
 * Traduction des erreurs du domaine vers un message **français** court, stable
 * et sans détail technique.
 */
internal fun EsseError.toAuthMessage(): String = when (this) {
    is EsseError.Offline -> "Aucune connexion. Réessayez une fois le réseau revenu."
    is EsseError.Network -> "Le serveur n'a pas répondu. Réessayez dans un instant."
    is EsseError.Unauthorized -> "Identifiants incorrects."
    is EsseError.Forbidden -> "Action refusée."
    is EsseError.NotFound -> "Compte introuvable."
    is EsseError.Conflict -> "Cette adresse ou ce pseudonyme est déjà utilisé."
    is EsseError.MissingSessionKey -> "Clé de session manquante."
    is EsseError.KeystoreUnavailable ->
        "Le coffre-fort de l'appareil est indisponible. Vérifiez que votre écran de verrouillage est configuré."
    is EsseError.Crypto -> "Le trousseau n'a pas pu être préparé sur cet appareil."
    is EsseError.ConsentRequired -> "Un consentement est requis pour cette action."
    is EsseError.Unexpected -> "Une erreur inattendue s'est produite."
}
