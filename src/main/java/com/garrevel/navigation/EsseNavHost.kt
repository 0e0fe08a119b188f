/*
 * Builds the app's navigation as two nested graphs, an auth flow and a main flow, under one
 * NavHost whose start destination the caller picks. Each screen gets navigation as lambdas that
 * act on the shared NavHostController. Leaving the auth flow always goes through enterMainGraph,
 * which drops the whole auth graph from the back stack. Creating or joining a community goes
 * through openCommunity. The report screen gets its data from ReportHandoff instead of route
 * arguments, and closes itself when neither the handoff nor its ViewModel has that data.
 */
package com.garrevel.navigation

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.garrevel.feature.auth.device.DeviceSetupRoute
import com.garrevel.feature.auth.recovery.RecoveryPhraseRoute
import com.garrevel.feature.auth.signin.SignInRoute
import com.garrevel.feature.auth.signup.SignUpRoute
import com.garrevel.feature.chat.RoomRoute
import com.garrevel.feature.community.create.CreateCommunityRoute
import com.garrevel.feature.community.directory.CommunityDirectoryRoute
import com.garrevel.feature.community.invite.CreateInviteRoute
import com.garrevel.feature.community.join.JoinCommunityRoute
import com.garrevel.feature.community.members.MemberListRoute
import com.garrevel.feature.community.rooms.CommunityRoomsRoute
import com.garrevel.feature.moderation.report.ReportRoute
import com.garrevel.feature.moderation.report.ReportViewModel
import com.garrevel.feature.settings.backup.KeyBackupRoute
import com.garrevel.feature.settings.devices.DeviceListRoute
import com.garrevel.feature.settings.privacy.PrivacySettingsRoute

/**
 * Hosts both graphs, so startDestination is expected to name a route registered below, such as one
 * of the two graph routes.
 */
@Composable
internal fun EsseNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
) {
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        authGraph(navController)
        mainGraph(navController)
    }
}

/**
 * Sign-in is the entry point, and sign-up leads through device setup to the recovery phrase.
 * Sign-in success and a finished recovery phrase both lead into the main graph.
 */
private fun NavGraphBuilder.authGraph(navController: NavHostController) {
    navigation(startDestination = EsseDestination.SignIn.route, route = AUTH_GRAPH) {
        composable(EsseDestination.SignIn.route) {
            SignInRoute(
                onSignedIn = { enterMainGraph(navController) },
                onDeviceSetupRequired = { navController.navigate(EsseDestination.DeviceSetup.route) },
                onNavigateToSignUp = { navController.navigate(EsseDestination.SignUp.route) },
            )
        }

        // Going back to sign-in pops this entry, which reveals the SignIn entry underneath rather
        // than stacking a second copy of it.
        composable(EsseDestination.SignUp.route) {
            SignUpRoute(
                onNavigateToDeviceSetup = { navController.navigate(EsseDestination.DeviceSetup.route) },
                onNavigateToSignIn = { navController.popBackStack() },
            )
        }

        // The suggested name is worked out from Build fields each time this destination composes;
        // see defaultDeviceName.
        composable(EsseDestination.DeviceSetup.route) {
            DeviceSetupRoute(
                suggestedDeviceName = defaultDeviceName(),
                onNavigateToRecoveryPhrase = { navController.navigate(EsseDestination.RecoveryPhrase.route) },
            )
        }

        composable(EsseDestination.RecoveryPhrase.route) {
            RecoveryPhraseRoute(onCompleted = { enterMainGraph(navController) })
        }
    }
}

/**
 * The community directory is the start of this graph. Destinations scoped to a community, room or
 * message declare a string argument, and callers fill the route pattern through the matching
 * EsseDestination route(id) builder.
 */
private fun NavGraphBuilder.mainGraph(navController: NavHostController) {
    navigation(startDestination = EsseDestination.CommunityDirectory.route, route = MAIN_GRAPH) {
        composable(EsseDestination.CommunityDirectory.route) {
            CommunityDirectoryRoute(
                onNavigateToCommunity = { communityId -> navController.navigate(EsseDestination.Community.route(communityId)) },
                onNavigateToCreate = { navController.navigate(EsseDestination.CreateCommunity.route) },
                onNavigateToJoin = { navController.navigate(EsseDestination.JoinCommunity.route) },
                onNavigateToPrivacySettings = { navController.navigate(EsseDestination.PrivacySettings.route) },
                onNavigateToDevices = { navController.navigate(EsseDestination.Devices.route) },
                onNavigateToKeyBackup = { navController.navigate(EsseDestination.KeyBackup.route) },
            )
        }

        composable(EsseDestination.PrivacySettings.route) {
            PrivacySettingsRoute(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToPolicyDetail = { _ -> },
            )
        }

        composable(EsseDestination.Devices.route) {
            DeviceListRoute(onNavigateBack = { navController.popBackStack() })
        }

        composable(EsseDestination.KeyBackup.route) {
            KeyBackupRoute(onNavigateBack = { navController.popBackStack() })
        }

        // Create and join both hand off to openCommunity, so the finished form does not stay on
        // the back stack.
        composable(EsseDestination.CreateCommunity.route) {
            CreateCommunityRoute(
                onCommunityCreated = { communityId -> openCommunity(navController, communityId) },
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(EsseDestination.JoinCommunity.route) {
            JoinCommunityRoute(
                onJoined = { communityId -> openCommunity(navController, communityId) },
                onNavigateBack = { navController.popBackStack() },
            )
        }

        // The declared argument name must match the placeholder in
        // EsseDestination.Community.route, or the id is not parsed from the navigated route.
        composable(
            route = EsseDestination.Community.route,
            arguments = listOf(navArgument(EsseArgs.COMMUNITY_ID) { type = NavType.StringType }),
        ) {
            CommunityRoomsRoute(
                onNavigateToRoom = { roomId -> navController.navigate(EsseDestination.Room.route(roomId)) },
                onNavigateToMembers = { communityId -> navController.navigate(EsseDestination.MemberList.route(communityId)) },
                onNavigateToModeration = { communityId -> navController.navigate(EsseDestination.ModerationQueue.route(communityId)) },
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(
            route = EsseDestination.MemberList.route,
            arguments = listOf(navArgument(EsseArgs.COMMUNITY_ID) { type = NavType.StringType }),
        ) {
            MemberListRoute(
                onNavigateToInvite = { communityId -> navController.navigate(EsseDestination.CreateInvite.route(communityId)) },
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(
            route = EsseDestination.CreateInvite.route,
            arguments = listOf(navArgument(EsseArgs.COMMUNITY_ID) { type = NavType.StringType }),
        ) {
            CreateInviteRoute(onNavigateBack = { navController.popBackStack() })
        }

        // The room id comes from the route, and a message picked for reporting moves on to the
        // Report destination by its message id.
        composable(
            route = EsseDestination.Room.route,
            arguments = listOf(navArgument(EsseArgs.ROOM_ID) { type = NavType.StringType }),
        ) {
            RoomRoute(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToReport = { messageId -> navController.navigate(EsseDestination.Report.route(messageId)) },
            )
        }

        // Unlike the other destinations, the screen content is supplied by
        // ModerationQueueDestination rather than written inline.
        composable(
            route = EsseDestination.ModerationQueue.route,
            arguments = listOf(navArgument(EsseArgs.COMMUNITY_ID) { type = NavType.StringType }),
            content = ModerationQueueDestination.content,
        )

        // A missing message argument becomes an empty string through orEmpty, which then has no
        // handoff and normally no matching ViewModel state, so the screen closes.
        composable(
            route = EsseDestination.Report.route,
            arguments = listOf(navArgument(EsseArgs.MESSAGE_ID) { type = NavType.StringType }),
        ) { backStackEntry ->
            val messageId = backStackEntry.arguments?.getString(EsseArgs.MESSAGE_ID).orEmpty()
            // Without a handed-off payload for this message the screen is left right away, unless
            // this entry's ViewModel already holds it: after a configuration change the handoff,
            // consumed once, is empty.
            val payload = remember(messageId) { ReportHandoff.consume(messageId) }
            // remember(messageId) calls consume once per message id, so recomposition does not
            // read the handoff again.
            // hiltViewModel is scoped to this back stack entry, so each Report entry gets its own
            // ViewModel.
            val viewModel: ReportViewModel = hiltViewModel()
            // Three cases. On first arrival the payload is present, so the screen shows and is
            // initialized. After a configuration change the payload is null, but the ViewModel's
            // state already holds this messageId, so the screen shows without re-initializing.
            // With neither, for example after the handoff was lost, the entry is popped.
            if (payload == null && viewModel.state.value.messageId != messageId) {
                // The pop runs inside an effect because composition itself must not trigger
                // navigation. Keying it on messageId makes it run once per id.
                LaunchedEffect(messageId) { navController.popBackStack() }
            } else {
                // Re-initialized whenever the message id changes.
                LaunchedEffect(messageId) {
                    // With no payload the effect does nothing, so a ViewModel that already holds
                    // this message keeps its state instead of being reset.
                    if (payload != null) viewModel.initialize(
                        messageId = messageId,
                        roomId = payload.roomId,
                        communityId = payload.communityId,
                        reportedUserId = payload.reportedUserId,
                        reportedDisplayName = payload.reportedDisplayName,
                        plaintext = payload.plaintext,
                    )
                }
                // Backing out and a successful submit both pop this entry, returning to the screen
                // that opened the report.
                ReportRoute(
                    onNavigateBack = { navController.popBackStack() },
                    onSubmitted = { _ -> navController.popBackStack() },
                    viewModel = viewModel,
                )
            }
        }
    }
}

/** Replaces the create or join screen with the community's rooms, above the directory. */
private fun openCommunity(navController: NavHostController, communityId: String) {
    // popUpTo without inclusive keeps the directory and removes everything above it. For example,
    // [Directory, CreateCommunity] becomes [Directory, Community(id)], so Back from the rooms
    // returns to the directory.
    navController.navigate(EsseDestination.Community.route(communityId)) {
        popUpTo(EsseDestination.CommunityDirectory.route)
    }
}

/**
 * Called from sign-in and from the recovery phrase screen. Both paths end with the main graph as
 * the only flow on the stack.
 */
private fun enterMainGraph(navController: NavHostController) {
    navController.navigate(MAIN_GRAPH) {
        // inclusive also removes the auth graph's own entry, so Back from the main graph leaves
        // the app instead of returning to sign-in.
        popUpTo(AUTH_GRAPH) { inclusive = true }
        // If the main graph is already on top, it is reused rather than pushed a second time.
        launchSingleTop = true
    }
}

/**
 * Blank fields are dropped before joining, so no stray spaces appear. For example, MANUFACTURER
 * "Maker" and MODEL "M1" give "Maker M1", and MODEL alone gives just "M1". If both are blank, the
 * fixed fallback name is returned.
 */
private fun defaultDeviceName(): String {
    val candidate = listOf(Build.MANUFACTURER, Build.MODEL)
        .filter { it.isNotBlank() }
        .joinToString(separator = " ")
        .trim()
    return candidate.ifBlank { "Appareil Android" }
}

/**
 * These constants keep the graph routes used by navigate and popUpTo identical to those passed to
 * navigation(). const requires the EsseGraphs values to be compile-time constants.
 */
private const val AUTH_GRAPH = EsseGraphs.AUTH
private const val MAIN_GRAPH = EsseGraphs.MAIN
