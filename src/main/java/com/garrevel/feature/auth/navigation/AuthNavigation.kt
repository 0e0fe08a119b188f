/*
 * Registers a nested navigation graph for the authentication flow, which opens on sign-in. Each
 * screen gets callbacks that either push another auth route on the shared NavController or call
 * onAuthenticationComplete. The flow can finish in two ways: directly from sign-in, or through
 * device setup and then the recovery phrase.
 */
package com.garrevel.feature.auth.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.garrevel.feature.auth.device.DeviceSetupRoute
import com.garrevel.feature.auth.recovery.RecoveryPhraseRoute
import com.garrevel.feature.auth.signin.SignInRoute
import com.garrevel.feature.auth.signup.SignUpRoute

fun NavGraphBuilder.authGraph(
    navController: NavController,
    suggestedDeviceName: String,
    onAuthenticationComplete: () -> Unit,
) {
    // Navigating to AuthRoutes.GRAPH lands on the sign-in screen, because it is the start
    // destination.
    navigation(startDestination = AuthRoutes.SIGN_IN, route = AuthRoutes.GRAPH) {
        composable(AuthRoutes.SIGN_IN) {
            SignInRoute(
                onSignedIn = onAuthenticationComplete,
                onDeviceSetupRequired = { navController.navigate(AuthRoutes.DEVICE_SETUP) },
                onNavigateToSignUp = { navController.navigate(AuthRoutes.SIGN_UP) },
            )
        }
        // Going back to sign-in pops every entry above the existing sign-in entry, which is kept
        // because inclusive is false, and launchSingleTop reuses it instead of pushing another.
        composable(AuthRoutes.SIGN_UP) {
            SignUpRoute(
                onNavigateToDeviceSetup = { navController.navigate(AuthRoutes.DEVICE_SETUP) },
                onNavigateToSignIn = {
                    navController.navigate(
                        AuthRoutes.SIGN_IN,
                        NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(AuthRoutes.SIGN_IN, inclusive = false).build(),
                    )
                },
            )
        }
        // Both sign-in and sign-up reach this screen with a plain navigate call, so the screen
        // that opened it stays on the back stack beneath it.
        composable(AuthRoutes.DEVICE_SETUP) {
            DeviceSetupRoute(
                suggestedDeviceName = suggestedDeviceName,
                onNavigateToRecoveryPhrase = { navController.navigate(AuthRoutes.RECOVERY_PHRASE) },
            )
        }
        composable(AuthRoutes.RECOVERY_PHRASE) {
            // Completion uses the same callback as a successful sign-in, so the caller decides
            // what happens after either path.
            RecoveryPhraseRoute(onCompleted = onAuthenticationComplete)
        }
    }
}
