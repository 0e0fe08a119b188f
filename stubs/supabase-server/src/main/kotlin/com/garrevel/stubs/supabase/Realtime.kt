/*
 * Part of the Supabase stand-in (see SupabaseStandIn.kt): Realtime broadcast over the Phoenix
 * JSON protocol (vsn 1.0.0) that supabase-kt 3.6.0 speaks: join, leave, heartbeat, access_token and
 * broadcast frames on the WebSocket, and the HTTP broadcast endpoint. Each broadcast is relayed to
 * the other sockets joined to its topic (to the sender too when it joined with broadcast.self).
 */
package com.garrevel.stubs.supabase

import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

class Realtime(private val scope: CoroutineScope) {
    /** For each open socket, the topics it joined and whether it hears its own broadcasts there. */
    private val joined = ConcurrentHashMap<DefaultWebSocketSession, ConcurrentHashMap<String, Boolean>>()

    suspend fun serve(socket: DefaultWebSocketSession) {
        val topics = ConcurrentHashMap<String, Boolean>()
        joined[socket] = topics
        try {
            for (frame in socket.incoming) {
                if (frame !is Frame.Text) continue
                val message = Json.parseToJsonElement(frame.readText()).jsonObject
                val topic = message.getValue("topic").jsonPrimitive.content
                val payload = message["payload"] as? JsonObject ?: JsonObject(emptyMap())
                when (message.getValue("event").jsonPrimitive.content) {
                    "phx_join" -> {
                        val self = (payload["config"] as? JsonObject)?.let { it["broadcast"] as? JsonObject }?.get("self")?.jsonPrimitive?.boolean ?: false
                        topics[topic] = self
                        reply(socket, message, buildJsonObject { put("postgres_changes", JsonArray(emptyList())) })
                    }
                    "phx_leave" -> { topics.remove(topic); reply(socket, message, JsonObject(emptyMap())) }
                    "broadcast" -> {
                        if (topics.containsKey(topic)) fanOut(topic, payload, except = socket)
                        if (message["ref"] !is JsonNull && message["ref"] != null) reply(socket, message, JsonObject(emptyMap()))
                    }
                    // heartbeat, access_token and anything else: acknowledged
                    else -> if (message["ref"] !is JsonNull && message["ref"] != null) reply(socket, message, JsonObject(emptyMap()))
                }
            }
        } finally {
            joined.remove(socket)
        }
    }

    /** POST /realtime/v1/api/broadcast: {"messages":[{"topic","event","payload"}]} */
    suspend fun httpBroadcast(body: JsonObject) {
        for (entry in body.getValue("messages").jsonArray) {
            val message = entry.jsonObject
            send("realtime:" + message.getValue("topic").jsonPrimitive.content, message.getValue("event").jsonPrimitive.content,
                message["payload"] ?: JsonObject(emptyMap()))
        }
    }

    /** A broadcast that the server itself sends (ban-member's key.rotated, a member's role.changed). */
    fun post(topic: String, event: String, payload: JsonElement) {
        scope.launch { send(topic, event, payload) }
    }

    private suspend fun send(topic: String, event: String, payload: JsonElement) {
        fanOut(topic, buildJsonObject { put("type", "broadcast"); put("event", event); put("payload", payload) }, except = null)
    }

    private suspend fun fanOut(topic: String, payload: JsonObject, except: DefaultWebSocketSession?) {
        val frame = buildJsonObject { put("topic", topic); put("event", "broadcast"); put("payload", payload); put("ref", JsonNull) }.toString()
        for ((socket, topics) in joined) {
            val self = topics[topic] ?: continue
            if (socket == except && !self) continue
            runCatching { socket.send(Frame.Text(frame)) }
        }
    }

    private suspend fun reply(socket: DefaultWebSocketSession, request: JsonObject, response: JsonObject) {
        socket.send(Frame.Text(buildJsonObject {
            put("topic", request.getValue("topic"))
            put("event", "phx_reply")
            putJsonObject("payload") { put("status", "ok"); put("response", response) }
            put("ref", request["ref"] ?: JsonNull)
            request["join_ref"]?.let { put("join_ref", it) }
        }.toString()))
    }
}
