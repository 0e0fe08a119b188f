package com.garrevel.feature.chat

/** One-shot side effects emitted for the chat room. */
sealed interface RoomEffect {
    /**
     * Carries no payload, so every emission equals every other one.
     */
    data object ScrollToBottom : RoomEffect
    data class ShowSnackbar(val message: String) : RoomEffect
    data object SessionKeyRequestSent : RoomEffect
}
