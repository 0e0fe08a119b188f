/*
 * Defines a suspendable callback that takes a flow collector and a throwable; ResponseCatchAndDrop
 * ignores both.
 */
package com.garrevel.core.network.realtime

import kotlinx.coroutines.flow.FlowCollector

internal fun interface CatchAndDropHandler {
    suspend fun invoke(collector: FlowCollector<*>, e: Throwable)
}

internal val ResponseCatchAndDrop = CatchAndDropHandler { _, _ ->
    // The exception is ignored.
}
