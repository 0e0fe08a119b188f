package com.garrevel.testing

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.garrevel.stubs.supabase.SupabaseStandIn
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** The app's host for one test: AndroidHost's start, and the backend stand-in on its port. */
class EsseApp : ExternalResource() {
    lateinit var server: SupabaseStandIn
        private set

    override fun before() {
        AndroidHost.start()
        server = SupabaseStandIn.start()
    }

    override fun after() = server.stop()
}

/** Waits until a node shows [text] (screens load through the network and the database). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * The demo build stops on purpose where it would need the missing encryption engine (the Demo*
 * ports throw NotImplementedError, as the demo warning tells the user): a test that goes that far
 * expects that stop, there and nowhere else.
 */
class DemoStop(private val where: String) : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val stop = runCatching { base.evaluate() }.exceptionOrNull()
            if (stop !is NotImplementedError || stop.message?.contains(where) != true) {
                throw AssertionError("the demo was to stop at \"$where\"", stop)
            }
        }
    }
}
