/*
 * Supplies the moderation queue screen's content: it reads the community id from the back-stack
 * entry's arguments and passes it to ModerationQueueRoute.
 */
package com.garrevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.garrevel.feature.moderation.queue.ModerationQueueRoute

/**
 * Composable content for the moderation queue destination wired from `EsseNavHost`.
 */
internal object ModerationQueueDestination {
    /**
     * If the argument bundle or the key is missing, the id becomes an empty string rather than
     * null.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val communityId = backStackEntry.arguments?.getString(EsseArgs.COMMUNITY_ID).orEmpty()
        ModerationQueueRoute(
            communityId = communityId
        )
    }
}
