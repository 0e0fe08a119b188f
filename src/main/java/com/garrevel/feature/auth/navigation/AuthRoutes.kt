/*
 * Holds the route strings for the auth graph; each screen route begins with the graph's "auth/"
 * route.
 */
package com.garrevel.feature.auth.navigation

object AuthRoutes {
    const val GRAPH = "auth"
    const val SIGN_IN = "auth/sign-in"
    const val SIGN_UP = "auth/sign-up"
    const val DEVICE_SETUP = "auth/device-setup"
    const val RECOVERY_PHRASE = "auth/recovery-phrase"
}
