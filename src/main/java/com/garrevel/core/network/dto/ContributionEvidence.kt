package com.garrevel.core.network.dto

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Round trip: "abc" fails to parse, is wrapped as a string and returns "abc"; "42" becomes number
 * 42 and returns "42".
 */
private val evidenceJson = Json

/** Wire evidence scalar / nested → domain string payload. */
internal fun JsonElement.evidenceToDomain(): String =
    when (this) {
        is JsonPrimitive ->
            if (isString) content else toString()
        else -> toString()
    }

/** Domain string payload → wire: valid JSON string parsed as JsonElement, else wrapped as a JSON string primitive. */
internal fun String.evidenceToWire(): JsonElement =
    runCatching { evidenceJson.parseToJsonElement(this) }
        .getOrElse { JsonPrimitive(this) }
