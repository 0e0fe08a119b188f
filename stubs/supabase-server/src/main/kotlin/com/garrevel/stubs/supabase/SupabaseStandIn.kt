/*
 * Stand-in for the app's Supabase backend, which cannot be had on this machine (see README,
 * "Stand-ins"). The app's real supabase-kt client talks to it on localhost:
 *   /auth/v1       sign-up, password sign-in, refresh, current user, sign-out, magic link (Auth.kt)
 *   /rest/v1       the tables of SupabaseTables plus report, with their row rules (Rest.kt, Database.kt)
 *   /functions/v1  consume-invite, claim-prekey, notify-room, report-message, ban-member (Functions.kt)
 *   /storage/v1    object upload and download
 *   /realtime/v1   broadcast channels over WebSocket, and the HTTP broadcast endpoint (Realtime.kt)
 * Everything lives in memory and is gone when it stops. Run it with
 * `mvn -q -pl stubs/supabase-server compile exec:java [-Dexec.args="--port 54321"]`; tests start it
 * in-process with SupabaseStandIn.start().
 */
package com.garrevel.stubs.supabase

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.header
import io.ktor.server.request.httpMethod
import io.ktor.server.request.receive
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class SupabaseStandIn private constructor(val port: Int, private val anonKey: String) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val lock = Mutex()
    val database = Database()
    val realtime = Realtime(scope)
    val auth = Auth(database, anonKey)
    val functions = Functions(database, realtime)
    private val rest = Rest(database) { userId, communityId, role ->
        realtime.post("realtime:user:$userId", "role.changed", buildJsonObject { put("community_id", communityId); put("role", role) })
    }

    /** Uploaded objects by "bucket/path", with their content type and uploader. */
    private class StoredObject(val bytes: ByteArray, val contentType: String, val owner: String)
    private val objects = mutableMapOf<String, StoredObject>()

    private val server: EmbeddedServer<*, *> = embeddedServer(CIO, port = port, host = "127.0.0.1") {
        install(WebSockets)
        routing {
            route("/auth/v1") {
                post("/signup") { answer { auth.signUp(body()) } }
                post("/token") { answer { auth.token(call.request.queryParameters["grant_type"], body()) } }
                get("/user") { answer { auth.user(caller()) } }
                post("/logout") { answer(HttpStatusCode.NoContent) { auth.logout(caller()); null } }
                post("/otp") { answer { auth.magicLink(body()); JsonObject(emptyMap()) } }
            }
            route("/rest/v1/{table}") {
                get { rest { name, params -> single(rest.select(name, params, caller())) } }
                post { rest { name, params ->
                    val result = rest.insert(name, params, Json.parseToJsonElement(call.receiveText()), prefer(), caller())
                    representation(result, HttpStatusCode.Created)
                } }
                patch { rest { name, params -> representation(rest.update(name, params, body(), caller()), HttpStatusCode.OK) } }
                delete { rest { name, params -> representation(rest.delete(name, params, caller()), HttpStatusCode.OK) } }
            }
            post("/functions/v1/{name}") {
                answer {
                    val (status, result) = functions.call(call.parameters["name"]!!, body(), caller())
                    call.respondText(result.toString(), ContentType.Application.Json, HttpStatusCode.fromValue(status))
                    null
                }
            }
            // Any bucket name is accepted without being created first, and any signed-in caller
            // may write any path, whereas Supabase Storage answers an error for a bucket that does
            // not exist and applies the bucket's access policies.
            route("/storage/v1/object/{segments...}") {
                post { answer { upload(upsert = call.request.header("x-upsert") == "true") } }
                put { answer { upload(upsert = true) } }
                get { answer { download(); null } }
            }
            post("/realtime/v1/api/broadcast") { answer(HttpStatusCode.Accepted) { realtime.httpBroadcast(body()); null } }
            webSocket("/realtime/v1/websocket") {
                if (call.request.queryParameters["apikey"] == anonKey) realtime.serve(this)
            }
        }
    }

    fun stop() {
        server.stop(0, 1000)
        scope.cancel()
    }

    // ── Request plumbing ─────────────────────────────────────────────────────────────────────────

    private suspend fun RoutingContext.body(): JsonObject =
        call.receiveText().ifBlank { "{}" }.let { Json.parseToJsonElement(it).jsonObject }

    private fun RoutingContext.caller(): Caller = auth.caller(call.request.header("Authorization")?.removePrefix("Bearer ")?.trim())

    private fun RoutingContext.prefer(): Set<String> =
        call.request.header("Prefer").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()

    /**
     * Checks the API key, runs the handler under the store's lock and answers its JSON (or the
     * status alone when it returns null); errors answer in PostgREST's or GoTrue's form.
     */
    private suspend fun RoutingContext.answer(status: HttpStatusCode = HttpStatusCode.OK, handler: suspend RoutingContext.() -> JsonElement?) {
        try {
            if (call.request.header("apikey") != anonKey) throw ApiError(401, "401", "Invalid API key")
            val result = lock.withLock { handler() }
            if (result != null) call.respondText(result.toString(), ContentType.Application.Json, status)
            else if (!call.response.isCommitted) call.respond(status)
        } catch (error: ApiError) {
            call.respondText(error.body().toString(), ContentType.Application.Json, HttpStatusCode.fromValue(error.status))
        } catch (error: AuthError) {
            call.respondText(error.body().toString(), ContentType.Application.Json, HttpStatusCode.fromValue(error.status))
        } catch (error: kotlinx.serialization.SerializationException) {
            call.respondText(ApiError(400, "PGRST102", "Invalid JSON: ${error.message}").body().toString(), ContentType.Application.Json, HttpStatusCode.BadRequest)
        }
    }

    private suspend fun RoutingContext.rest(handler: suspend RoutingContext.(String, Map<String, List<String>>) -> JsonElement?) = answer {
        val params = call.request.queryParameters.entries().associate { it.key to it.value }
        handler(call.parameters["table"]!!, params)
    }

    /** return=representation answers the rows (one object for .single()); otherwise the status alone. */
    private suspend fun RoutingContext.representation(rows: JsonArray, status: HttpStatusCode): JsonElement? {
        if ("return=representation" !in prefer()) {
            call.respond(if (status == HttpStatusCode.Created) status else HttpStatusCode.NoContent)
            return null
        }
        call.respondText(single(rows).toString(), ContentType.Application.Json, status)
        return null
    }

    private fun RoutingContext.single(rows: JsonArray): JsonElement {
        if (call.request.header("Accept")?.contains("application/vnd.pgrst.object+json") != true) return rows
        if (rows.size != 1) throw ApiError(406, "PGRST116", "JSON object requested, multiple (or no) rows returned", "The result contains ${rows.size} rows")
        return rows[0]
    }

    // ── Storage: any bucket, objects kept in memory ──────────────────────────────────────────────

    private suspend fun RoutingContext.upload(upsert: Boolean): JsonElement {
        val uid = caller().userId ?: throw ApiError(401, "Unauthorized", "Invalid JWT")
        val key = call.parameters.getAll("segments")!!.joinToString("/")
        if (!upsert && key in objects) throw ApiError(409, "Duplicate", "The resource already exists")
        val bytes = call.receive<ByteArray>()
        objects[key] = StoredObject(bytes, call.request.header("Content-Type") ?: "application/octet-stream", uid)
        return buildJsonObject { put("Key", key); put("Id", newId()) }
    }

    /** object/authenticated/<key> and object/<key> need a signed-in caller; object/public/<key> does not. */
    private suspend fun RoutingContext.download() {
        val segments = call.parameters.getAll("segments")!!
        // Any stored object can be read under object/public/ without signing in, whereas Supabase
        // serves that path only for buckets marked public.
        val public = segments.first() == "public"
        if (!public && caller().userId == null) throw ApiError(401, "Unauthorized", "Invalid JWT")
        val key = segments.drop(if (public || segments.first() == "authenticated") 1 else 0).joinToString("/")
        val stored = objects[key] ?: throw ApiError(404, "not_found", "Object not found")
        call.respondBytes(stored.bytes, ContentType.parse(stored.contentType))
    }

    companion object {
        /** The port and key BuildConfig.SUPABASE_URL and SUPABASE_ANON_KEY name. */
        const val DEFAULT_PORT = 54321
        const val DEFAULT_ANON_KEY = "esse-local-anon-key"

        fun start(port: Int = DEFAULT_PORT, anonKey: String = DEFAULT_ANON_KEY): SupabaseStandIn =
            SupabaseStandIn(port, anonKey).also { it.server.start(wait = false) }
    }
}

fun main(args: Array<String>) {
    val options = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
    val standIn = SupabaseStandIn.start(options["port"]?.toInt() ?: SupabaseStandIn.DEFAULT_PORT, options["anon-key"] ?: SupabaseStandIn.DEFAULT_ANON_KEY)
    println("Supabase stand-in listening on http://localhost:${standIn.port} (Ctrl-C stops it)")
    Thread.currentThread().join()
}
