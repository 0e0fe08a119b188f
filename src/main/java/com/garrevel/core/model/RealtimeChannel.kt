package com.garrevel.core.model

/**
 * Shared resolver for the realtime topic naming convention:
 * `room:<id>`, `room:<id>:presence`, `user:<id>`.
 */
object RealtimeChannel {
    fun room(roomId: String): String = "room:$roomId"

    /**
     * For room id "42": "room:42" and "room:42:presence".
     */
    fun roomPresence(roomId: String): String = "room:$roomId:presence"

    fun user(userId: String): String = "user:$userId"
}
