package com.garrevel.feature.community.create

/** Effets one-shot de l'écran de création. */
sealed interface CreateCommunityEffect {
    /** La communauté est créée : transporte son identifiant. */
    data class CommunityCreated(val communityId: String) : CreateCommunityEffect

    data class ShowMessage(val message: String) : CreateCommunityEffect
}
