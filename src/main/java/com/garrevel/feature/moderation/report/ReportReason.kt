package com.garrevel.feature.moderation.report

/**
 * The closed set of report reasons. [wire] is the string form of each
 * reason on the wire.
 */
enum class ReportReason(val wire: String) {
    /**
     * Wire strings must stay unique, since fromWire takes the first match.
     */
    HARASSMENT("harassment"),
    SPAM("spam"),
    HATE_SPEECH("hate_speech"),
    SEXUAL_CONTENT("sexual_content"),
    VIOLENCE("violence"),
    ILLEGAL_CONTENT("illegal_content"),
    /**
     * Keep OTHER; fromWire maps every unknown wire value to it.
     */
    OTHER("other"),
    ;

    companion object {
        /** Unknown wire values fall back to [OTHER]. */
        fun fromWire(value: String): ReportReason =
            entries.firstOrNull { it.wire == value } ?: OTHER
    }
}
