// Stand-in support code for the app's REST API server (the real backend behind
// EnvironmentConfig.API_BASE_URL cannot be reached): JSON building/reading helpers and the
// date/time formats the app parses ("yyyy-MM-dd'T'HH:mm:ssX", see shared/Platform.kt).
// Uses only the JDK and kotlinx.serialization.json's JsonElement API.
package com.evleno.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

/** An HTTP error answer; the server turns it into a JSON `{"message": ...}` with this status. */
internal class StubHttpError(val status: Int, message: String) : RuntimeException(message)

internal fun fail(status: Int, message: String): Nothing = throw StubHttpError(status, message)

/** Converts plain Kotlin values (String, Number, Boolean, null, Map, Iterable, JsonElement) to JSON. */
internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to json(v) })
    is Iterable<*> -> JsonArray(value.map { json(it) })
    is Array<*> -> JsonArray(value.map { json(it) })
    else -> JsonPrimitive(value.toString())
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(linkedMapOf(*pairs).mapValues { json(it.value) })

/** A copy with the given keys set (added or replaced). */
internal fun JsonObject.with(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(LinkedHashMap<String, JsonElement>(this).apply { pairs.forEach { put(it.first, json(it.second)) } })

internal fun JsonObject.with(other: Map<String, JsonElement>): JsonObject =
    JsonObject(LinkedHashMap<String, JsonElement>(this).apply { putAll(other) })

internal fun JsonObject.without(vararg keys: String): JsonObject = JsonObject(filterKeys { it !in keys })

internal fun JsonObject.only(vararg keys: String): JsonObject =
    JsonObject(LinkedHashMap<String, JsonElement>().apply { keys.forEach { k -> this@only[k]?.let { put(k, it) } } })

internal fun JsonElement?.str(): String? = if (this is JsonPrimitive && this !is JsonNull) content else null

internal fun JsonObject.s(key: String): String? = this[key].str()
internal fun JsonObject.ss(key: String): String = s(key) ?: ""
internal fun JsonObject.b(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
internal fun JsonObject.i(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
internal fun JsonObject.o(key: String): JsonObject? = this[key] as? JsonObject
internal fun JsonObject.arr(key: String): List<JsonElement> = (this[key] as? JsonArray) ?: emptyList()
internal fun JsonObject.objs(key: String): List<JsonObject> = arr(key).filterIsInstance<JsonObject>()
internal fun JsonObject.strings(key: String): List<String> = arr(key).mapNotNull { it.str() }

internal fun JsonElement.asObject(what: String = "body"): JsonObject =
    this as? JsonObject ?: fail(400, "$what must be a JSON object")

internal fun JsonObject.required(key: String): String =
    s(key)?.takeIf { it.isNotBlank() } ?: fail(400, "missing field '$key'")

internal fun newId(): String = UUID.randomUUID().toString()

/** Times as the app writes and parses them: seconds precision, UTC, e.g. 2024-05-01T10:00:00Z. */
internal object StubTime {
    fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)

    fun iso(instant: Instant): String = DateTimeFormatter.ISO_INSTANT.format(instant.truncatedTo(ChronoUnit.SECONDS))

    fun nowIso(): String = iso(now())

    private val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss[.SSSSSS][.SSS]XXX", "yyyy-MM-dd'T'HH:mm:ss[.SSSSSS][.SSS]XX",
        "yyyy-MM-dd'T'HH:mm:ss[.SSSSSS][.SSS]X",
    ).map { DateTimeFormatter.ofPattern(it) }

    /** Parses the ISO variants the app sends ("...Z", "...+02", "...+02:00", fractions, no zone = UTC). */
    fun parse(text: String?): Instant? {
        val t = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        runCatching { return Instant.parse(t) }
        for (p in patterns) runCatching { return OffsetDateTime.parse(t, p).toInstant() }
        runCatching { return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC) }
        runCatching { return LocalDate.parse(t.take(10)).atStartOfDay().toInstant(ZoneOffset.UTC) }
        return null
    }

    /** The user's zone from the `timezone` query parameter, else the app's `timezoneOffset` (minutes, sign flipped). */
    fun zone(timezone: String?, timezoneOffset: String?): ZoneId {
        timezone?.let { runCatching { return ZoneId.of(it) } }
        timezoneOffset?.toIntOrNull()?.let { runCatching { return ZoneOffset.ofTotalSeconds(-it * 60) } }
        return ZoneOffset.UTC
    }

    fun day(instant: Instant, zone: ZoneId): LocalDate = instant.atZone(zone).toLocalDate()
}
