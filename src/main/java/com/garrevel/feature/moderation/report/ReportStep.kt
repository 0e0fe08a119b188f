/*
 * The report flow's two steps: compose first, then disclosure before submit.
 */
package com.garrevel.feature.moderation.report

enum class ReportStep {
    COMPOSE,
    DISCLOSURE,
}
