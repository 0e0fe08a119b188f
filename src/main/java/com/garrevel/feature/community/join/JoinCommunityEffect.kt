package com.garrevel.feature.community.join

/** Effets one-shot de l'écran « Rejoindre ». */
sealed interface JoinCommunityEffect {

    /**
     * La jonction a réussi : transporte l'identifiant et le nom de la communauté rejointe.
     */
    data class Joined(val communityId: String, val communityName: String) : JoinCommunityEffect

    /** Affiche un message à l'utilisateur. */
    data class ShowMessage(val message: String) : JoinCommunityEffect
}
