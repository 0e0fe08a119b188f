/*
 * Part of the Supabase stand-in (see SupabaseStandIn.kt): the Edge Functions the app names in
 * SupabaseFunctions. notify-room records the pushes it would send in pushOutbox instead of calling
 * Firebase.
 */
package com.garrevel.stubs.supabase

import java.security.MessageDigest
import java.time.OffsetDateTime
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

class Functions(private val db: Database, private val realtime: Realtime) {
    /** Each push notify-room would have sent: {token, device_id, user_id, data:{type, room_id}}. */
    val pushOutbox = mutableListOf<JsonObject>()

    fun call(name: String, body: JsonObject, caller: Caller): Pair<Int, JsonElement> {
        val uid = caller.userId ?: throw ApiError(401, "unauthorized", "This function requires a signed-in user")
        return when (name) {
            "consume-invite" -> 200 to consumeInvite(body.required("code"), uid)
            "claim-prekey" -> 200 to claimPrekey(body.required("device_id"))
            "notify-room" -> 200 to notifyRoom(body.required("room_id"), body.string("message_id"), body.string("seq")?.toLongOrNull(), uid)
            "report-message" -> 201 to reportMessage(body, uid)
            "ban-member" -> 200 to banMember(body.required("community_id"), body.required("user_id"), uid)
            else -> throw ApiError(404, "not_found", "Function $name not found")
        }
    }

    /** Joins the invite's community once per member, counting the use; returns the community. */
    private fun consumeInvite(code: String, uid: String): JsonObject {
        val invite = db.find("invite", "code" to code) ?: throw ApiError(404, "invite_not_found", "Invitation inconnue")
        if (invite.text("revoked_at") != null) throw ApiError(410, "invite_revoked", "Invitation révoquée")
        if (OffsetDateTime.parse(invite.text("expires_at")).isBefore(OffsetDateTime.now())) throw ApiError(410, "invite_expired", "Invitation expirée")
        val communityId = invite.text("community_id")!!
        val member = db.find("community_member", "community_id" to communityId, "user_id" to uid)
        if (member?.text("banned_at") != null) throw ApiError(403, "banned", "Vous êtes banni de cette communauté")
        if (member == null) {
            val uses = invite.long("use_count") ?: 0
            invite.long("max_uses")?.let { if (uses >= it) throw ApiError(410, "invite_used_up", "Invitation épuisée") }
            db.insertRow("community_member", mutableMapOf("community_id" to JsonPrimitive(communityId), "user_id" to JsonPrimitive(uid),
                "role" to JsonPrimitive("member"), "joined_at" to JsonPrimitive(now()), "muted_until" to JsonNull, "banned_at" to JsonNull))
            invite["use_count"] = JsonPrimitive(uses + 1)
            db.rows("room").filter { it.text("community_id") == communityId && it.text("archived_at") == null }.forEach { db.addRoomMember(it.text("id")!!, uid) }
        }
        return JsonObject(db.find("community", "id" to communityId)!!)
    }

    /** Hands out the device's oldest unused prekey, once. */
    private fun claimPrekey(deviceId: String): JsonObject {
        val device = db.find("device", "id" to deviceId)
        if (device == null || device.text("revoked_at") != null) throw ApiError(404, "device_not_found", "Appareil inconnu ou révoqué")
        val prekey = db.rows("one_time_prekey").filter { it.text("device_id") == deviceId && it.text("consumed_at") == null }
            .minByOrNull { it.long("key_id") ?: 0 } ?: throw ApiError(404, "no_prekey", "Plus de prékey disponible")
        prekey["consumed_at"] = JsonPrimitive(now())
        return JsonObject(prekey)
    }

    /** Queues a data-only push to every other member's active devices, unless they muted the room. */
    private fun notifyRoom(roomId: String, messageId: String?, seq: Long?, uid: String): JsonObject {
        if (!db.canReadRoom(roomId, uid)) throw ApiError(403, "not_a_member", "Vous n'êtes pas membre de ce salon")
        val message = db.rows("message").firstOrNull {
            it.text("room_id") == roomId && (messageId != null && it.text("id") == messageId || messageId == null && it.long("seq") == seq)
        } ?: throw ApiError(404, "message_not_found", "Message inconnu")
        if (message.text("sender_id") != uid) throw ApiError(403, "not_the_sender", "Seul l'expéditeur notifie son message")
        val recipients = db.rows("room_member").filter {
            it.text("room_id") == roomId && it.text("user_id") != uid && it.text("notify_level") != "none" && db.canReadRoom(roomId, it.text("user_id"))
        }.mapNotNull { it.text("user_id") }
        val before = pushOutbox.size
        for (device in db.rows("device").filter { it.text("user_id") in recipients && it.text("revoked_at") == null && it.text("push_token") != null }) {
            pushOutbox += buildJsonObject {
                put("token", device.getValue("push_token")); put("device_id", device.getValue("id")); put("user_id", device.getValue("user_id"))
                putJsonObject("data") { put("type", "sync"); put("room_id", roomId) }
            }
        }
        return buildJsonObject { put("sent", pushOutbox.size - before) }
    }

    /** Stores a pending report with the franking verdict: HMAC-SHA256(nonce, body) against the message's tag. */
    private fun reportMessage(body: JsonObject, uid: String): JsonObject {
        val message = db.find("message", "id" to body.required("message_id")) ?: throw ApiError(404, "message_not_found", "Message inconnu")
        val roomId = message.text("room_id")
        if (!db.canReadRoom(roomId, uid)) throw ApiError(403, "not_a_member", "Vous n'êtes pas membre de ce salon")
        val disclosed = body.string("disclosed_body").orEmpty()
        // Without a nonce nothing can be verified: the verdict is a mismatch.
        val nonce = Base64.getDecoder().decode(body.required("franking_nonce"))
        val mac = if (nonce.isEmpty()) ByteArray(0) else Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(nonce, "HmacSHA256"))
            doFinal(disclosed.toByteArray(Charsets.UTF_8))
        }
        val tag = Base64.getDecoder().decode(message.text("franking_tag"))
        val report: Row = mutableMapOf(
            "message_id" to message.getValue("id"), "room_id" to str(roomId), "community_id" to str(db.find("room", "id" to roomId)?.text("community_id")),
            "reporter_id" to JsonPrimitive(uid), "reported_id" to message.getValue("sender_id"), "reason" to JsonPrimitive(body.required("reason")),
            "disclosed_body" to JsonPrimitive(disclosed), "franking_verdict" to JsonPrimitive(if (MessageDigest.isEqual(mac, tag)) "match" else "mismatch"),
        )
        db.applyDefaults("report", report, Caller(uid))
        db.insertRow("report", report)
        return buildJsonObject { put("id", report.getValue("id")) }
    }

    /**
     * Bans as the app's CommunityPermissions.canBan allows: the membership stays, marked banned, so
     * that an invite cannot bring the member back; their room memberships go, and the remaining
     * members are told to rotate each room's key.
     */
    private fun banMember(communityId: String, userId: String, uid: String): JsonObject {
        val actor = db.rankIn(communityId, uid)
        val target = db.find("community_member", "community_id" to communityId, "user_id" to userId)
            ?: throw ApiError(404, "member_not_found", "Membre inconnu")
        val targetRank = ROLE_RANK[target.text("role")] ?: 0
        val owner = ROLE_RANK.getValue("owner")
        val allowed = actor >= ROLE_RANK.getValue("moderator") && if (actor == owner) targetRank != owner else targetRank < actor
        if (!allowed) throw ApiError(403, "forbidden", "Vous ne pouvez pas bannir ce membre")
        target["banned_at"] = JsonPrimitive(now())
        val rooms = db.rows("room").filter { it.text("community_id") == communityId }.mapNotNull { it.text("id") }
        db.rows("room_member").filter { it.text("room_id") in rooms && it.text("user_id") == userId }.forEach { db.deleteRow("room_member", it) }
        val remaining = db.rows("community_member").filter { it.text("community_id") == communityId && it.text("banned_at") == null }.mapNotNull { it.text("user_id") }
        for (room in rooms) {
            val rotated = buildJsonObject { put("room_id", room); put("session_id", newId()) }
            remaining.forEach { realtime.post("realtime:user:$it", "key.rotated", rotated) }
        }
        return JsonObject(emptyMap())
    }

    private fun JsonObject.required(key: String): String = string(key) ?: throw ApiError(400, "bad_request", "Missing \"$key\"")
}
