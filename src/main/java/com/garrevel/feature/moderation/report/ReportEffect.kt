/*
 * Report-flow outcomes: submitted with an author-blocked flag, an error to show, or dismissal.
 */
package com.garrevel.feature.moderation.report

import com.garrevel.core.model.EsseError

sealed interface ReportEffect {
    data class Submitted(val authorBlocked: Boolean) : ReportEffect
    data class ShowError(val error: EsseError) : ReportEffect
    data object Dismiss : ReportEffect
}
