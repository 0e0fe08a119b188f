package com.garrevel.feature.community.join

/**
 * Intentions de l'utilisateur sur l'écran « Rejoindre ».
 */
sealed interface JoinCommunityIntent {

    /** L'utilisateur a tapé un nouveau code d'invitation. */
    data class CodeChanged(val code: String) : JoinCommunityIntent

    /** L'utilisateur valide la saisie : on tente de rejoindre la communauté. */
    data object Submit : JoinCommunityIntent

    /** L'utilisateur a lu/dismissé l'erreur : on la nettoie. */
    data object ErrorDismissed : JoinCommunityIntent
}
