package com.garrevel.feature.chat

/** A user currently typing in the room, as announced by `RealtimeEvent.Typing`. */
data class TypingUi(val userId: String, val displayName: String)
