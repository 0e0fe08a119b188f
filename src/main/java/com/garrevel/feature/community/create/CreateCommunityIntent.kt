package com.garrevel.feature.community.create

import com.garrevel.core.model.CommunityVisibility

/** Actions de l'écran de création ; seuls les changements de champ portent une valeur. */
sealed interface CreateCommunityIntent {
    data class NameChanged(val name: String) : CreateCommunityIntent
    data class SlugChanged(val slug: String) : CreateCommunityIntent
    data class DescriptionChanged(val description: String) : CreateCommunityIntent
    data class VisibilityChanged(val visibility: CommunityVisibility) : CreateCommunityIntent
    data object Submit : CreateCommunityIntent
    data object ErrorDismissed : CreateCommunityIntent
}
