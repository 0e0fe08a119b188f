/*
 * Part of the Supabase stand-in (see SupabaseStandIn.kt): the tables the app's DTOs read and write,
 * kept in memory, with the row rules (who may read and write which row) and the triggers a real
 * project would hold in SQL.
 */
package com.garrevel.stubs.supabase

import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

typealias Row = MutableMap<String, JsonElement>

/** Who makes a request: the user of its bearer token, or nobody (the anon key). */
data class Caller(val userId: String?) {
    val isAuthenticated: Boolean get() = userId != null
}

/** A table's columns, key, unique sets and the many-to-one links that select embeds follow. */
class Table(
    val name: String,
    val columns: List<String>,
    val key: List<String>,
    val required: Set<String> = emptySet(),
    val uniques: List<List<String>> = emptyList(),
    val links: Map<String, String> = emptyMap(),
)

fun now(): String = OffsetDateTime.now(ZoneOffset.UTC).toString()
fun newId(): String = UUID.randomUUID().toString()
fun str(value: String?): JsonElement = if (value == null) JsonNull else JsonPrimitive(value)
fun Row.text(column: String): String? = (this[column] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.contentOrNull
fun Row.long(column: String): Long? = (this[column] as? JsonPrimitive)?.let { it.longOrNull ?: it.contentOrNull?.toLongOrNull() }

/** Role ranks, as the app's MemberRole gives them. */
val ROLE_RANK = mapOf("member" to 1, "moderator" to 2, "admin" to 3, "owner" to 4)

class Database {
    val tables: Map<String, Table> = listOf(
        Table("profile", listOf("id", "handle", "display_name", "avatar_path", "bio", "created_at", "deleted_at"), listOf("id"),
            required = setOf("id", "handle", "display_name"), uniques = listOf(listOf("handle"))),
        Table("device", listOf("id", "user_id", "display_name", "identity_key", "signing_key", "push_token", "created_at", "last_seen_at", "revoked_at"),
            listOf("id"), required = setOf("user_id", "display_name", "identity_key", "signing_key"), links = mapOf("user_id" to "profile")),
        Table("one_time_prekey", listOf("device_id", "key_id", "public_key", "consumed_at"), listOf("device_id", "key_id"),
            required = setOf("device_id", "key_id", "public_key"), links = mapOf("device_id" to "device")),
        Table("community", listOf("id", "slug", "name", "description", "avatar_path", "visibility", "created_by", "created_at", "archived_at"),
            listOf("id"), required = setOf("slug", "name", "visibility", "created_by"), uniques = listOf(listOf("slug")),
            links = mapOf("created_by" to "profile")),
        Table("community_member", listOf("community_id", "user_id", "role", "joined_at", "muted_until", "banned_at"), listOf("community_id", "user_id"),
            required = setOf("community_id", "user_id", "role"), links = mapOf("community_id" to "community", "user_id" to "profile")),
        Table("community_language", listOf("community_id", "lang_tag", "is_primary", "declared_by", "declared_at", "observed_ratio"),
            listOf("community_id", "lang_tag"), required = setOf("community_id", "lang_tag"), links = mapOf("community_id" to "community")),
        Table("invite", listOf("code", "community_id", "created_by", "created_at", "expires_at", "max_uses", "use_count", "revoked_at"), listOf("code"),
            required = setOf("community_id", "created_by", "expires_at"), links = mapOf("community_id" to "community")),
        Table("room", listOf("id", "community_id", "type", "name", "topic", "created_by", "created_at", "archived_at"), listOf("id"),
            required = setOf("type"), links = mapOf("community_id" to "community")),
        Table("room_member", listOf("room_id", "user_id", "joined_at", "last_read_seq", "notify_level"), listOf("room_id", "user_id"),
            required = setOf("room_id", "user_id"), links = mapOf("room_id" to "room", "user_id" to "profile")),
        Table("message", listOf("id", "room_id", "seq", "sender_id", "sender_device", "client_msg_id", "session_id", "algo", "ciphertext", "franking_tag",
            "created_at", "edited_at", "deleted_at"), listOf("id"),
            required = setOf("room_id", "sender_id", "sender_device", "client_msg_id", "session_id", "algo", "ciphertext", "franking_tag"),
            uniques = listOf(listOf("client_msg_id")), links = mapOf("room_id" to "room", "sender_id" to "profile")),
        Table("room_key_share", listOf("room_id", "session_id", "target_device_id", "wrapped_key", "created_at"), listOf("room_id", "session_id", "target_device_id"),
            required = setOf("room_id", "session_id", "target_device_id", "wrapped_key"), links = mapOf("room_id" to "room", "target_device_id" to "device")),
        Table("reaction", listOf("message_id", "user_id", "emoji", "created_at"), listOf("message_id", "user_id", "emoji"),
            required = setOf("message_id", "user_id", "emoji"), links = mapOf("message_id" to "message", "user_id" to "profile")),
        Table("attachment", listOf("id", "message_id", "storage_path", "thumb_path", "size_bytes", "sha256", "created_at"), listOf("id"),
            required = setOf("message_id", "storage_path", "size_bytes", "sha256"), links = mapOf("message_id" to "message")),
        Table("contribution_consent", listOf("id", "user_id", "community_id", "scope", "policy_version", "granted_at", "revoked_at", "evidence"), listOf("id"),
            required = setOf("user_id", "scope", "policy_version"), links = mapOf("user_id" to "profile", "community_id" to "community")),
        Table("report", listOf("id", "message_id", "room_id", "community_id", "reporter_id", "reported_id", "reason", "disclosed_body", "franking_verdict",
            "state", "motivation", "created_at", "decided_at", "decided_by"), listOf("id"),
            required = setOf("message_id", "room_id", "reporter_id", "reported_id", "reason", "disclosed_body", "franking_verdict"),
            links = mapOf("reporter_id" to "profile", "reported_id" to "profile", "message_id" to "message", "room_id" to "room", "community_id" to "community")),
    ).associateBy { it.name } + ("device_public" to DEVICE_PUBLIC)

    private val data: Map<String, MutableList<Row>> = tables.keys.filter { it != "device_public" }.associateWith { mutableListOf() }

    /** Every row of a table as stored; device_public is the device table less its push token. */
    fun rows(table: String): List<Row> =
        if (table == "device_public") rows("device").map { row -> row.filterKeys { it in DEVICE_PUBLIC.columns }.toMutableMap() }
        else data.getValue(table)

    // Adds the row exactly as given, with no check of required columns, unique sets or the key. A
    // Postgres insert fails on a NOT NULL, unique or primary-key violation.
    fun insertRow(table: String, row: Row) { data.getValue(table).add(row) }
    fun deleteRow(table: String, row: Row) { data.getValue(table).remove(row) }

    // A null match value also matches a row whose column is null or missing, since text() gives
    // null for both. In SQL, an equality with NULL never holds.
    fun find(table: String, vararg match: Pair<String, String?>): Row? =
        rows(table).firstOrNull { row -> match.all { (column, value) -> row.text(column) == value } }

    // ── Membership helpers the rules and functions share ─────────────────────────────────────────

    /** The caller's role in a community, null when not a member or banned. */
    fun roleIn(communityId: String?, userId: String?): String? {
        if (communityId == null || userId == null) return null
        val member = find("community_member", "community_id" to communityId, "user_id" to userId) ?: return null
        return if (member.text("banned_at") == null) member.text("role") else null
    }

    fun rankIn(communityId: String?, userId: String?): Int = ROLE_RANK[roleIn(communityId, userId)] ?: 0

    /** Community rooms are open to the community's members; other rooms to their room members. */
    fun canReadRoom(roomId: String?, userId: String?): Boolean {
        val room = roomId?.let { find("room", "id" to it) } ?: return false
        val communityId = room.text("community_id")
        return if (communityId != null) roleIn(communityId, userId) != null
        else find("room_member", "room_id" to roomId, "user_id" to userId) != null
    }

    fun ownsDevice(deviceId: String?, userId: String?): Boolean =
        deviceId != null && userId != null && find("device", "id" to deviceId)?.text("user_id") == userId

    private fun roomOfMessage(messageId: String?): String? = messageId?.let { find("message", "id" to it) }?.text("room_id")

    // ── Row rules ────────────────────────────────────────────────────────────────────────────────

    fun canSelect(table: String, row: Row, caller: Caller): Boolean {
        val uid = caller.userId ?: return false
        return when (table) {
            "profile", "device_public" -> true
            "device" -> row.text("user_id") == uid
            "one_time_prekey" -> ownsDevice(row.text("device_id"), uid)
            "community" -> row.text("visibility") == "listed" || roleIn(row.text("id"), uid) != null || row.text("created_by") == uid
            "community_member" -> row.text("user_id") == uid || roleIn(row.text("community_id"), uid) != null
            "community_language" -> roleIn(row.text("community_id"), uid) != null ||
                find("community", "id" to row.text("community_id"))?.text("visibility") == "listed"
            "invite" -> row.text("created_by") == uid || rankIn(row.text("community_id"), uid) >= ROLE_RANK.getValue("moderator")
            "room" -> canReadRoom(row.text("id"), uid) || row.text("created_by") == uid
            "room_member" -> row.text("user_id") == uid || canReadRoom(row.text("room_id"), uid)
            "message" -> canReadRoom(row.text("room_id"), uid)
            "room_key_share" -> ownsDevice(row.text("target_device_id"), uid)
            "reaction", "attachment" -> canReadRoom(roomOfMessage(row.text("message_id")), uid)
            "contribution_consent" -> row.text("user_id") == uid
            "report" -> rankIn(row.text("community_id"), uid) >= ROLE_RANK.getValue("moderator")
            else -> false
        }
    }

    fun canInsert(table: String, row: Row, caller: Caller): Boolean {
        val uid = caller.userId ?: return false
        return when (table) {
            "profile" -> row.text("id") == uid
            "device" -> row.text("user_id") == uid
            "one_time_prekey" -> ownsDevice(row.text("device_id"), uid)
            "community" -> row.text("created_by") == uid
            "community_language" -> roleIn(row.text("community_id"), uid) != null
            "invite" -> row.text("created_by") == uid && rankIn(row.text("community_id"), uid) >= ROLE_RANK.getValue("moderator")
            "room" -> row.text("created_by") == uid && when (val communityId = row.text("community_id")) {
                null -> row.text("type") == "dm"
                else -> row.text("type") != "dm" && rankIn(communityId, uid) >= ROLE_RANK.getValue("admin")
            }
            // Members join rooms themselves; only a room's creator adds someone else (a DM's peer).
            "room_member" -> {
                val room = find("room", "id" to row.text("room_id"))
                row.text("user_id") == uid && canReadRoom(row.text("room_id"), uid) ||
                    room != null && room.text("created_by") == uid
            }
            "message" -> row.text("sender_id") == uid && canReadRoom(row.text("room_id"), uid) && !isMuted(row.text("room_id"), uid) &&
                ownsDevice(row.text("sender_device"), uid)
            "room_key_share" -> canReadRoom(row.text("room_id"), uid)
            "reaction" -> row.text("user_id") == uid && canReadRoom(roomOfMessage(row.text("message_id")), uid)
            "attachment" -> find("message", "id" to row.text("message_id"))?.text("sender_id") == uid
            "contribution_consent" -> row.text("user_id") == uid
            else -> false // community_member (functions and triggers only), report (report-message only)
        }
    }

    fun canUpdate(table: String, old: Row, new: Row, caller: Caller): Boolean {
        val uid = caller.userId ?: return false
        // An update that changes any key column is refused for every table, whatever the table's
        // own rule says. Postgres itself lets an update change a primary key.
        val keyKept = tables.getValue(table).key.all { old[it] == new[it] }
        return keyKept && when (table) {
            "profile" -> old.text("id") == uid
            "device" -> old.text("user_id") == uid && new.text("user_id") == uid
            "community" -> rankIn(old.text("id"), uid) >= ROLE_RANK.getValue("admin")
            "community_member" -> canChangeMember(old, new, uid)
            "community_language" -> roleIn(old.text("community_id"), uid) != null
            "invite" -> old.text("created_by") == uid || rankIn(old.text("community_id"), uid) >= ROLE_RANK.getValue("moderator")
            "room" -> when (val communityId = old.text("community_id")) {
                null -> old.text("created_by") == uid
                else -> rankIn(communityId, uid) >= ROLE_RANK.getValue("admin")
            }
            "room_member" -> old.text("user_id") == uid
            "message" -> old.text("sender_id") == uid && new.text("sender_id") == uid ||
                // Moderators may delete others' messages, and change nothing else.
                rankIn(roomCommunity(old.text("room_id")), uid) >= ROLE_RANK.getValue("moderator") &&
                new.filterKeys { it != "deleted_at" } == old.filterKeys { it != "deleted_at" }
            "contribution_consent" -> old.text("user_id") == uid
            "report" -> rankIn(old.text("community_id"), uid) >= ROLE_RANK.getValue("moderator")
            else -> false
        }
    }

    fun canDelete(table: String, row: Row, caller: Caller): Boolean {
        val uid = caller.userId ?: return false
        return when (table) {
            // Leaving: a member removes their own row, an owner only while another owner remains.
            "community_member" -> row.text("user_id") == uid && (row.text("role") != "owner" ||
                rows(table).count { it.text("community_id") == row.text("community_id") && it.text("role") == "owner" && it.text("banned_at") == null } > 1)
            "community_language" -> roleIn(row.text("community_id"), uid) != null
            "room_member" -> row.text("user_id") == uid
            "reaction" -> row.text("user_id") == uid
            "one_time_prekey", "room_key_share" -> ownsDevice(row.text("device_id") ?: row.text("target_device_id"), uid)
            "contribution_consent" -> row.text("user_id") == uid
            else -> false
        }
    }

    private fun roomCommunity(roomId: String?): String? = roomId?.let { find("room", "id" to it) }?.text("community_id")

    private fun isMuted(roomId: String?, uid: String): Boolean {
        val member = find("community_member", "community_id" to roomCommunity(roomId), "user_id" to uid) ?: return false
        val until = member.text("muted_until") ?: return false
        // A muted_until that does not parse as an offset date-time counts as not muted. A Postgres
        // timestamptz column could not hold such text.
        return runCatching { OffsetDateTime.parse(until).isAfter(OffsetDateTime.now()) }.getOrDefault(false)
    }

    /**
     * Role changes follow the app's CommunityPermissions.canAssignRole; a mute (muted_until) needs a
     * moderator above the member's rank. Nothing else of a membership may change here.
     */
    private fun canChangeMember(old: Row, new: Row, uid: String): Boolean {
        val actor = rankIn(old.text("community_id"), uid)
        val current = ROLE_RANK[old.text("role")] ?: return false
        val target = ROLE_RANK[new.text("role")] ?: return false
        val changed = new.keys.filter { new[it] != old[it] }.toSet()
        if (!setOf("role", "muted_until").containsAll(changed)) return false
        if ("role" in changed && !(actor >= ROLE_RANK.getValue("admin") && target <= actor &&
                (actor == ROLE_RANK.getValue("owner") || current < actor))) return false
        if ("muted_until" in changed && !(actor >= ROLE_RANK.getValue("moderator") && current < actor)) return false
        return true
    }

    // ── Defaults and triggers ────────────────────────────────────────────────────────────────────

    /** Fills what the database would: ids, timestamps, per-room seq, invite codes, the caller's id. */
    fun applyDefaults(table: String, row: Row, caller: Caller) {
        fun default(column: String, value: () -> JsonElement) { if (row[column] == null || row[column] is JsonNull) row[column] = value() }
        val uid = str(caller.userId)
        when (table) {
            "profile", "device", "community", "room", "message", "attachment", "contribution_consent", "report" -> default("id") { JsonPrimitive(newId()) }
        }
        when (table) {
            "device" -> default("user_id") { uid }
            "community" -> { default("created_by") { uid }; default("visibility") { JsonPrimitive("invite_only") } }
            "community_member" -> { default("role") { JsonPrimitive("member") }; default("joined_at") { JsonPrimitive(now()) } }
            "community_language" -> { default("is_primary") { JsonPrimitive(false) }; default("declared_by") { uid }; default("declared_at") { JsonPrimitive(now()) } }
            "invite" -> { default("code") { JsonPrimitive(newId().replace("-", "").take(10)) }; default("created_by") { uid }; default("use_count") { JsonPrimitive(0) } }
            "room" -> { default("created_by") { uid }; default("type") { JsonPrimitive("text") } }
            "room_member" -> { default("user_id") { uid }; default("joined_at") { JsonPrimitive(now()) }; default("last_read_seq") { JsonPrimitive(0) }; default("notify_level") { JsonPrimitive("all") } }
            "message" -> {
                default("sender_id") { uid }
                // seq grows by one per room, in insertion order.
                val room = row.text("room_id")
                row["seq"] = JsonPrimitive((rows("message").filter { it.text("room_id") == room }.maxOfOrNull { it.long("seq") ?: 0 } ?: 0) + 1)
            }
            "reaction" -> default("user_id") { uid }
            "contribution_consent" -> { default("user_id") { uid }; default("granted_at") { JsonPrimitive(now()) }; default("evidence") { JsonNull } }
            "report" -> default("state") { JsonPrimitive("pending") }
        }
        if ("created_at" in tables.getValue(table).columns) default("created_at") { JsonPrimitive(now()) }
        tables.getValue(table).columns.forEach { if (it !in row) row[it] = JsonNull }
    }

    /** What follows an insert: a community's owner, a room's members. */
    fun afterInsert(table: String, row: Row) {
        when (table) {
            "community" -> insertRow("community_member", mutableMapOf(
                "community_id" to row.getValue("id"), "user_id" to row.getValue("created_by"), "role" to JsonPrimitive("owner"),
                "joined_at" to JsonPrimitive(now()), "muted_until" to JsonNull, "banned_at" to JsonNull))
            "room" -> {
                val members = row.text("community_id")?.let { community ->
                    rows("community_member").filter { it.text("community_id") == community && it.text("banned_at") == null }.mapNotNull { it.text("user_id") }
                } ?: listOfNotNull(row.text("created_by"))
                members.forEach { addRoomMember(row.text("id")!!, it) }
            }
        }
    }

    fun addRoomMember(roomId: String, userId: String) {
        if (find("room_member", "room_id" to roomId, "user_id" to userId) != null) return
        insertRow("room_member", mutableMapOf("room_id" to JsonPrimitive(roomId), "user_id" to JsonPrimitive(userId),
            "joined_at" to JsonPrimitive(now()), "last_read_seq" to JsonPrimitive(0), "notify_level" to JsonPrimitive("all")))
    }

    private companion object {
        val DEVICE_PUBLIC = Table("device_public", listOf("id", "user_id", "display_name", "identity_key", "signing_key", "created_at", "revoked_at"),
            listOf("id"), links = mapOf("user_id" to "profile"))
    }
}
