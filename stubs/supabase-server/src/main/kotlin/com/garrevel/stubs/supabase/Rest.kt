/*
 * Part of the Supabase stand-in (see SupabaseStandIn.kt): the PostgREST side. It reads what
 * supabase-kt's postgrest client sends (filters, or/and, order, limit, offset, select with embeds,
 * columns, on_conflict, Prefer and Accept) and answers in PostgREST's shapes and status codes.
 */
package com.garrevel.stubs.supabase

import java.time.OffsetDateTime
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** An error answered with its status and a body in PostgREST's {code, message, details, hint} form. */
class ApiError(val status: Int, val code: String, override val message: String, val details: String? = null) : Exception(message) {
    fun body(): JsonObject = buildJsonObject {
        put("code", code); put("message", message); put("details", details); put("hint", null as String?)
    }
}

class Rest(private val db: Database, private val onRoleChanged: (userId: String, communityId: String, role: String) -> Unit) {

    fun table(name: String): Table = db.tables[name] ?: throw ApiError(404, "PGRST205", "Could not find the table 'public.$name' in the schema cache")

    // ── Reads ────────────────────────────────────────────────────────────────────────────────────

    fun select(name: String, params: Map<String, List<String>>, caller: Caller): JsonArray {
        val table = table(name)
        var rows = matching(table, params, caller)
        params["order"]?.firstOrNull()?.let { rows = ordered(rows, it) }
        val offset = params["offset"]?.firstOrNull()?.toInt() ?: 0
        val limit = params["limit"]?.firstOrNull()?.toInt() ?: Int.MAX_VALUE
        return project(table, rows.drop(offset).take(limit), params["select"]?.firstOrNull(), caller)
    }

    /** The visible rows that every filter of the query keeps. */
    private fun matching(table: Table, params: Map<String, List<String>>, caller: Caller): List<Row> {
        // Keys that hold a dot are dropped here. PostgREST reads them as filters on an embedded
        // resource, such as reaction.user_id=eq.x. In this stub those filters have no effect, and
        // embedded rows come back unfiltered.
        val filters = params.filterKeys { it !in RESERVED && '.' !in it }.flatMap { (column, values) -> values.map { column to it } }
        return db.rows(table.name).filter { row ->
            db.canSelect(table.name, row, caller) &&
                filters.all { (column, expression) -> test(table, row, column, expression) } &&
                params["or"].orEmpty().all { group -> logic(table, row, "or", group) } &&
                params["and"].orEmpty().all { group -> logic(table, row, "and", group) }
        }
    }

    private fun test(table: Table, row: Row, column: String, expression: String): Boolean {
        if (column == "or" || column == "and") return logic(table, row, column, expression)
        if (column !in table.columns) throw ApiError(400, "42703", "column \"$column\" does not exist")
        val negated = expression.startsWith("not.")
        val (op, value) = expression.removePrefix("not.").split('.', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val cell = row[column]?.takeUnless { it is JsonNull }
        val result = when (op) {
            "eq" -> cell != null && compare(cell, value) == 0
            "neq" -> cell != null && compare(cell, value) != 0
            "gt" -> cell != null && compare(cell, value) > 0
            "gte" -> cell != null && compare(cell, value) >= 0
            "lt" -> cell != null && compare(cell, value) < 0
            "lte" -> cell != null && compare(cell, value) <= 0
            "like", "ilike" -> cell != null && like(cell.content(), value, op == "ilike")
            "in" -> cell != null && split(value.removeSurrounding("(", ")")).any { compare(cell, it.removeSurrounding("\"")) == 0 }
            "is" -> when (value) {
                "null" -> cell == null
                "true", "false" -> cell?.content() == value
                else -> throw ApiError(400, "PGRST100", "failed to parse filter (is.$value)")
            }
            else -> throw ApiError(400, "PGRST100", "failed to parse filter ($op.$value)")
        }
        // A null cell fails every comparison above, so a not. prefix turns it into a match:
        // not.eq.5 keeps rows whose column is null. Postgres evaluates NOT (col = 5) on a null as
        // unknown and leaves those rows out.
        return result != negated
    }

    /** or=(a.eq.1,and(b.gt.2,c.is.null)) and its and=(…) twin. */
    private fun logic(table: Table, row: Row, kind: String, group: String): Boolean {
        val parts = split(group.removeSurrounding("(", ")")).map { part ->
            val nested = Regex("^(not\\.)?(and|or)(\\(.*\\))$").find(part)
            if (nested != null) logic(table, row, nested.groupValues[2], nested.groupValues[3]) != nested.groupValues[1].isNotEmpty()
            else part.split('.', limit = 2).let { test(table, row, it[0], it.getOrElse(1) { "" }) }
        }
        return if (kind == "or") parts.any { it } else parts.all { it }
    }

    private fun ordered(rows: List<Row>, order: String): List<Row> {
        val keys = split(order).map { it.split('.') }
        return rows.sortedWith { a, b ->
            keys.asSequence().map { spec ->
                val descending = "desc" in spec
                val nullsFirst = if ("nullsfirst" in spec) true else if ("nullslast" in spec) false else descending
                val x = a[spec[0]]?.takeUnless { it is JsonNull }
                val y = b[spec[0]]?.takeUnless { it is JsonNull }
                when {
                    x == null && y == null -> 0
                    x == null -> if (nullsFirst) -1 else 1
                    y == null -> if (nullsFirst) 1 else -1
                    else -> compare(x, y.content()).let { if (descending) -it else it }
                }
            }.firstOrNull { it != 0 } ?: 0
        }
    }

    // ── select=… with embeds ─────────────────────────────────────────────────────────────────────

    private fun project(table: Table, rows: List<Row>, select: String?, caller: Caller): JsonArray =
        JsonArray(rows.map { projectRow(table, it, select ?: "*", caller) })

    private fun projectRow(table: Table, row: Row, select: String, caller: Caller): JsonObject = buildJsonObject {
        for (item in split(select)) {
            val embed = Regex("^(?:([\\w]+):)?([\\w]+)(?:!([\\w]+))?\\((.*)\\)$").find(item)
            if (item == "*") {
                table.columns.forEach { put(it, row[it] ?: JsonNull) }
            } else if (embed != null) {
                val (alias, relation, hint, inner) = embed.destructured
                put(alias.ifEmpty { relation }, embedded(table, row, relation, hint, inner, caller))
            } else {
                // A cast such as id::text is cut off here, and the stored value is returned as is.
                // PostgREST returns the column cast to the named type.
                val (alias, column) = item.substringBefore("::").split(':').let { if (it.size == 2) it[0] to it[1] else it[0] to it[0] }
                if (column !in table.columns) throw ApiError(400, "42703", "column ${table.name}.$column does not exist")
                put(alias, row[column] ?: JsonNull)
            }
        }
    }

    /** Many-to-one through a link column (reporter:reporter_id(…), room(…)), or one-to-many (reaction(…)). */
    private fun embedded(table: Table, row: Row, relation: String, hint: String, select: String, caller: Caller): JsonElement {
        val column = when {
            relation in table.links -> relation
            hint in table.links -> hint
            else -> table.links.entries.singleOrNull { it.value == relation }?.key
        }
        if (column != null) {
            val target = table(table.links.getValue(column))
            val parent = db.rows(target.name).firstOrNull { it[target.key[0]] == row[column] && db.canSelect(target.name, it, caller) }
            return parent?.let { projectRow(target, it, select, caller) } ?: JsonNull
        }
        val child = table(relation)
        val back = child.links.entries.firstOrNull { it.value == table.name }?.key
            ?: throw ApiError(400, "PGRST200", "Could not find a relationship between '${table.name}' and '$relation' in the schema cache")
        return JsonArray(db.rows(relation).filter { it[back] == row[table.key[0]] && db.canSelect(relation, it, caller) }.map { projectRow(child, it, select, caller) })
    }

    // ── Writes ───────────────────────────────────────────────────────────────────────────────────

    /**
     * Inserts (or, with resolution=merge-duplicates or ignore-duplicates, upserts on on_conflict)
     * every object of the body, all or none.
     */
    fun insert(name: String, params: Map<String, List<String>>, body: JsonElement, prefer: Set<String>, caller: Caller): JsonArray {
        val table = table(name)
        if (name == "device_public") throw ApiError(403, "42501", "cannot insert into view \"device_public\"")
        val columns = params["columns"]?.firstOrNull()?.split(',')?.map { it.trim('"') }
        val objects = (body as? JsonArray ?: JsonArray(listOf(body))).map { it as? JsonObject ?: throw ApiError(400, "PGRST102", "All object keys must match") }
        val conflictColumns = params["on_conflict"]?.firstOrNull()?.split(',') ?: table.key
        val merge = "resolution=merge-duplicates" in prefer
        val ignore = "resolution=ignore-duplicates" in prefer
        val inserts = mutableListOf<Row>()
        val updates = mutableListOf<Pair<Row, Row>>()
        for (source in objects) {
            val given = source.filterKeys { columns == null || it in columns }
            given.keys.firstOrNull { it !in table.columns }?.let {
                throw ApiError(400, "PGRST204", "Could not find the '$it' column of '$name' in the schema cache")
            }
            val existing = if (merge || ignore) db.rows(name).firstOrNull { old -> conflictColumns.all { given[it] != null && old[it] == given[it] } } else null
            if (existing != null) {
                if (ignore) continue
                val new = (existing + given).toMutableMap()
                if (!db.canSelect(name, existing, caller) || !db.canUpdate(name, existing, new, caller)) throw rlsError(name)
                updates += existing to new
                continue
            }
            val row: Row = given.toMutableMap()
            db.applyDefaults(name, row, caller)
            table.required.firstOrNull { row[it] == null || row[it] is JsonNull }?.let {
                throw ApiError(400, "23502", "null value in column \"$it\" of relation \"$name\" violates not-null constraint")
            }
            if (!db.canInsert(name, row, caller)) throw rlsError(name)
            conflict(table, row, db.rows(name) + inserts)?.let { throw it }
            inserts += row
        }
        for ((old, new) in updates) { conflict(table, new, db.rows(name).filter { it !== old })?.let { throw it } }
        inserts.forEach { db.insertRow(name, it); db.afterInsert(name, it) }
        updates.forEach { (old, new) -> apply(name, old, new) }
        return project(table, inserts + updates.map { it.first }, params["select"]?.firstOrNull(), caller)
    }

    fun update(name: String, params: Map<String, List<String>>, body: JsonObject, caller: Caller): JsonArray {
        val table = table(name)
        body.keys.firstOrNull { it !in table.columns }?.let { throw ApiError(400, "PGRST204", "Could not find the '$it' column of '$name' in the schema cache") }
        val rows = matching(table, params, caller)
        // PostgREST answers a PATCH that matches no row with success and an empty result; this
        // stub answers 404 PGRST116 instead.
        if (rows.isEmpty()) throw ApiError(404, "PGRST116", "No row of '$name' matches the filters")
        val changes = rows.map { old -> old to (old + body).toMutableMap() }
        changes.forEach { (old, new) ->
            if (!db.canUpdate(name, old, new, caller)) throw rlsError(name)
            conflict(table, new, db.rows(name).filter { it !== old })?.let { throw it }
        }
        changes.forEach { (old, new) -> apply(name, old, new) }
        return project(table, rows, params["select"]?.firstOrNull(), caller)
    }

    fun delete(name: String, params: Map<String, List<String>>, caller: Caller): JsonArray {
        val table = table(name)
        val rows = matching(table, params, caller)
        // Likewise, a DELETE that matches nothing succeeds with an empty result in PostgREST but
        // gives 404 PGRST116 here.
        if (rows.isEmpty()) throw ApiError(404, "PGRST116", "No row of '$name' matches the filters")
        if (rows.any { !db.canDelete(name, it, caller) }) throw rlsError(name)
        val removed = project(table, rows, params["select"]?.firstOrNull(), caller)
        rows.forEach { db.deleteRow(name, it) }
        return removed
    }

    /** Writes new over old in place; a role change is told to the member on their user channel. */
    private fun apply(name: String, old: Row, new: Row) {
        val roleBefore = old.text("role")
        old.putAll(new)
        if (name == "community_member" && roleBefore != old.text("role")) onRoleChanged(old.text("user_id")!!, old.text("community_id")!!, old.text("role")!!)
    }

    private fun conflict(table: Table, row: Row, others: List<Row>): ApiError? {
        for (columns in listOf(table.key) + table.uniques) {
            val clash = others.firstOrNull { other -> columns.all { row[it] == other[it] && row[it] != JsonNull } } ?: continue
            return ApiError(409, "23505", "duplicate key value violates unique constraint \"${table.name}_${columns.joinToString("_")}_key\"",
                "Key (${columns.joinToString(", ")})=(${columns.joinToString(", ") { clash[it]?.content().orEmpty() }}) already exists.")
        }
        return null
    }

    private fun rlsError(name: String) = ApiError(403, "42501", "new row violates row-level security policy for table \"$name\"")

    private companion object {
        val RESERVED = setOf("select", "order", "limit", "offset", "columns", "on_conflict", "or", "and")
    }
}

fun JsonElement.content(): String = (this as? JsonPrimitive)?.content ?: toString()

/** Numbers as numbers, timestamps as instants, anything else as text. */
fun compare(cell: JsonElement, value: String): Int {
    val text = cell.content()
    val a = text.toBigDecimalOrNull()
    val b = value.toBigDecimalOrNull()
    // Any two values that both parse as numbers compare numerically here, whatever the column's
    // type. Postgres compares by the column's type, so in a text column "10" sorts before "9"
    // there but after it here.
    if (a != null && b != null) return a.compareTo(b)
    val x = runCatching { OffsetDateTime.parse(text) }.getOrNull()
    val y = runCatching { OffsetDateTime.parse(value) }.getOrNull()
    if (x != null && y != null) return x.compareTo(y)
    return text.compareTo(value)
}

private fun like(text: String, pattern: String, ignoreCase: Boolean): Boolean {
    // Only * and % become wildcards here; an underscore is escaped and matches only itself. In
    // Postgres LIKE and ILIKE, an underscore matches any single character.
    val regex = pattern.split('*', '%').joinToString(".*") { Regex.escape(it) }
    return Regex(regex, if (ignoreCase) setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL) else setOf(RegexOption.DOT_MATCHES_ALL)).matches(text)
}

/** Splits on commas that are outside parentheses and quotes. */
fun split(text: String): List<String> {
    val parts = mutableListOf<String>()
    var depth = 0
    var quoted = false
    val current = StringBuilder()
    for (c in text) {
        when {
            c == '"' -> { quoted = !quoted; current.append(c) }
            c == '(' && !quoted -> { depth++; current.append(c) }
            c == ')' && !quoted -> { depth--; current.append(c) }
            c == ',' && depth == 0 && !quoted -> { parts += current.toString().trim(); current.clear() }
            else -> current.append(c)
        }
    }
    if (current.isNotBlank()) parts += current.toString().trim()
    return parts
}
