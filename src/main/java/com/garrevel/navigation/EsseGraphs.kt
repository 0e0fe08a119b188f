package com.garrevel.navigation

/**
 * Routes of the top-level nested graphs.
 */
object EsseGraphs {
    /**
     * Nested graph routes must stay distinct from every destination route.
     */
    const val AUTH = "graph_auth"
    const val MAIN = "graph_main"
}
