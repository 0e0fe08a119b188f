package com.garrevel.feature.community.join

import com.garrevel.core.model.EsseError

/**
 * État de l'écran « Rejoindre une communauté ».
 *
 * L'erreur est exposée typée ([error]) ; [isJoining] indique qu'une jonction est en cours.
 */
data class JoinCommunityState(
    /** Code d'invitation saisi : code nu ou lien complet. */
    val code: String = "",
    /** Vrai pendant l'appel de la jonction. */
    val isJoining: Boolean = false,
    /** Dernière erreur typée d'une jonction échouée. */
    val error: EsseError? = null,
) {
    /** Le champ est valide dès qu'il contient autre chose que de l'espace et qu'aucun appel n'est en cours. */
    val canSubmit: Boolean get() = !isJoining && code.isNotBlank()
}
