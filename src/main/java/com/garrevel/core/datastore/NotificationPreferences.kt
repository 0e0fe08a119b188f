package com.garrevel.core.datastore

import com.garrevel.core.model.NotifyLevel

data class NotificationPreferences(
    val defaultLevel: NotifyLevel = NotifyLevel.ALL,
    val showContentPreview: Boolean = false,
    val showSenderName: Boolean = true,
    val soundEnabled: Boolean = true,
    val vibrationEnabled: Boolean = true,
    val quietHoursStartMinute: Int? = null,
    val quietHoursEndMinute: Int? = null,
) {
    /**
     * Both ends are required; a window with only one end set counts as unconfigured.
     */
    val quietHoursConfigured: Boolean
        get() = quietHoursStartMinute != null && quietHoursEndMinute != null

    /**
     * True when [minuteOfDay] (0..1439) falls inside the configured quiet-hours window.
     * Wrap-around aware: a window of 22:15 -> 07:10 is active from 22:15–23:59 AND
     * 00:00–07:09. Equal start/end is treated as "no quiet hours".
     */
    fun isQuietAt(minuteOfDay: Int): Boolean {
        val start = quietHoursStartMinute ?: return false
        val end = quietHoursEndMinute ?: return false
        if (start == end) return false
        return if (start < end) {
            // End is exclusive: start 60, end 120 covers minutes 60..119.
            minuteOfDay in start until end
        } else {
            // Wrapping window, e.g. start 1335, end 430: 1400 and 100 are quiet, 430 is not.
            minuteOfDay >= start || minuteOfDay < end
        }
    }
}
