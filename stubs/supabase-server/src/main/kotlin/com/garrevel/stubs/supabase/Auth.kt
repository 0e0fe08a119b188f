/*
 * Part of the Supabase stand-in (see SupabaseStandIn.kt): a plain sign-in stand-in in GoTrue's
 * shapes. Accounts live in memory, passwords are PBKDF2 hashes, sessions are HS256 JWTs signed with
 * a key made at start. No mail leaves the machine: magic-link requests are only recorded. Errors come
 * in GoTrue's body with the status saying what went wrong: 409 for a taken e-mail or handle, 401
 * for wrong credentials, 422 for a weak password.
 */
package com.garrevel.stubs.supabase

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** An error answered in GoTrue's {code, error_code, msg} form. */
class AuthError(val status: Int, val errorCode: String, override val message: String) : Exception(message) {
    fun body(): JsonObject = buildJsonObject { put("code", status); put("error_code", errorCode); put("msg", message) }
}

class Auth(private val db: Database, private val anonKey: String) {
    private class User(val id: String, val email: String, val salt: ByteArray, val hash: ByteArray, val createdAt: String, val metadata: JsonObject)

    /**
     * Each Auth makes its own random key, so a token signed by another instance fails the
     * signature check in caller() with 401. GoTrue signs with the project's configured secret
     * instead.
     */
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val users = mutableMapOf<String, User>()
    private val refreshTokens = mutableMapOf<String, String>()

    /** Magic-link requests, by e-mail, in the order they came. */
    val magicLinkRequests = mutableListOf<String>()

    /** The caller a bearer token names: the anon key is nobody, a valid session JWT is its user. */
    fun caller(bearer: String?): Caller {
        if (bearer == null || bearer == anonKey) return Caller(null)
        val parts = bearer.split('.')
        if (parts.size != 3 || !MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}"), B64URL_DECODE.decode(parts[2]))) {
            throw ApiError(401, "PGRST301", "JWSError JWSInvalidSignature")
        }
        val claims = Json.parseToJsonElement(String(B64URL_DECODE.decode(parts[1]))).jsonObject
        if (claims.getValue("exp").jsonPrimitive.content.toLong() < System.currentTimeMillis() / 1000) throw ApiError(401, "PGRST301", "JWT expired")
        return Caller(claims.getValue("sub").jsonPrimitive.content)
    }

    /** Creates the account and its profile row (handle and display name from the sign-up data), then a session. */
    fun signUp(body: JsonObject): JsonObject {
        val email = body.string("email")?.trim()?.lowercase()
        val password = body.string("password").orEmpty()
        if (email == null || !EMAIL.matches(email)) throw AuthError(400, "validation_failed", "Unable to validate email address: invalid format")
        if (password.length < MIN_PASSWORD) throw AuthError(422, "weak_password", "Password should be at least $MIN_PASSWORD characters.")
        if (users.values.any { it.email == email }) throw AuthError(409, "user_already_exists", "User already registered")
        val data = body["data"] as? JsonObject ?: JsonObject(emptyMap())
        val handle = data.string("handle") ?: email.substringBefore('@')
        if (db.find("profile", "handle" to handle) != null) throw AuthError(409, "handle_taken", "Handle already taken")
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val user = User(newId(), email, salt, hash(password, salt), now(), data)
        users[user.id] = user
        db.insertRow("profile", mutableMapOf("id" to JsonPrimitive(user.id), "handle" to JsonPrimitive(handle),
            "display_name" to JsonPrimitive(data.string("display_name") ?: handle), "avatar_path" to str(null), "bio" to str(null),
            "created_at" to JsonPrimitive(user.createdAt), "deleted_at" to str(null)))
        return session(user)
    }

    fun token(grantType: String?, body: JsonObject): JsonObject = when (grantType) {
        "password" -> {
            val email = body.string("email")?.trim()?.lowercase()
            val user = users.values.firstOrNull { it.email == email }
            if (user == null || !MessageDigest.isEqual(user.hash, hash(body.string("password").orEmpty(), user.salt))) {
                throw AuthError(401, "invalid_credentials", "Invalid login credentials")
            }
            session(user)
        }
        "refresh_token" -> {
            val userId = refreshTokens.remove(body.string("refresh_token"))
                ?: throw AuthError(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
            session(users.getValue(userId))
        }
        else -> throw AuthError(400, "validation_failed", "unsupported grant_type")
    }

    fun user(caller: Caller): JsonObject =
        users[caller.userId]?.let { userJson(it) } ?: throw AuthError(401, "no_authorization", "This endpoint requires a Bearer token")

    /** Ends the caller's sessions: their refresh tokens stop working. */
    fun logout(caller: Caller) {
        refreshTokens.values.removeAll { it == caller.userId }
    }

    fun magicLink(body: JsonObject) {
        val email = body.string("email")?.trim()?.lowercase()
        if (email == null || !EMAIL.matches(email)) throw AuthError(400, "validation_failed", "Unable to validate email address: invalid format")
        magicLinkRequests += email
    }

    private fun session(user: User): JsonObject {
        val issued = System.currentTimeMillis() / 1000
        val claims = buildJsonObject {
            put("aud", "authenticated"); put("exp", issued + LIFETIME); put("iat", issued); put("sub", user.id)
            put("email", user.email); put("role", "authenticated"); put("session_id", newId())
        }
        val unsigned = B64URL.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + B64URL.encodeToString(claims.toString().toByteArray())
        val refresh = newId().replace("-", "")
        refreshTokens[refresh] = user.id
        return buildJsonObject {
            put("access_token", unsigned + "." + B64URL.encodeToString(sign(unsigned)))
            put("token_type", "bearer"); put("expires_in", LIFETIME); put("expires_at", issued + LIFETIME)
            put("refresh_token", refresh); put("user", userJson(user))
        }
    }

    private fun userJson(user: User): JsonObject = buildJsonObject {
        put("id", user.id); put("aud", "authenticated"); put("role", "authenticated"); put("email", user.email); put("phone", "")
        // Accounts count as confirmed from creation, as in a GoTrue project with e-mail
        // confirmation turned off. last_sign_in_at is the time of this reply, not a stored sign-in
        // time.
        put("email_confirmed_at", user.createdAt); put("confirmed_at", user.createdAt); put("last_sign_in_at", now())
        putJsonObject("app_metadata") { put("provider", "email"); putJsonArray("providers") { add(JsonPrimitive("email")) } }
        // identities is always an empty list here, whereas GoTrue lists the account's e-mail
        // identity.
        put("user_metadata", user.metadata); putJsonArray("identities") {}
        put("created_at", user.createdAt); put("updated_at", user.createdAt); put("is_anonymous", false)
    }

    private fun sign(data: String): ByteArray = Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); doFinal(data.toByteArray()) }

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    private companion object {
        const val LIFETIME = 3600L
        const val MIN_PASSWORD = 6
        val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        val B64URL: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()
        val B64URL_DECODE: Base64.Decoder = Base64.getUrlDecoder()
    }
}

fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
