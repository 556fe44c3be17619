// Stand-in for the content side of the app's REST API server (exercises, modules, programs, daily
// meditations, experts and their calendars, roundtables, mood-journal prompt topics, companies
// allowed to sign up, GrowthBook features, web-app page texts) and for the media files the real
// CDN serves. Content comes from the data file stubs/com/evleno/stub/catalogue.json; the audio and
// image files are generated here (silent WAV, small PNG) instead of shipping binaries.
package com.evleno.stub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.zip.CRC32
import java.util.zip.Deflater

internal class StubCatalogue(private val root: JsonObject) {
    /** Day the relative roundtable dates are counted from (fixed for the life of this catalogue). */
    private val anchorDay: LocalDate = LocalDate.now(ZoneOffset.UTC)

    private val exercisesById = root.objs("exercises").associateBy { it.ss("id") }
    private val modulesById = root.objs("modules").associateBy { it.ss("id") }
    private val programsById = root.objs("programs").associateBy { it.ss("id") }
    private val expertsById = root.objs("experts").associateBy { it.ss("userUuid") }

    val companies: List<JsonObject> get() = root.objs("companies")
    val promptTopics: List<JsonObject> get() = root.objs("promptTopics")
    val severeKeywords: List<String> get() = root.strings("severeKeywords")
    val dailyMeditationIds: List<String> get() = root.strings("dailyMeditations")
    val webPages: JsonObject get() = root.o("webPages") ?: JsonObject(emptyMap())
    val growthBookFeatures: JsonObject get() = root.o("growthbook")?.o("features") ?: JsonObject(emptyMap())

    // ---- exercises / modules / programs (shapes of RemoteExercise, RemoteModule, RemoteStandaloneModule,
    // RemoteProgramOverview, RemoteProgram) ----

    fun hasExercise(id: String) = id in exercisesById

    /** RemoteExercise with its steps expanded (the data file may list steps by exercise id). */
    fun exercise(id: String): JsonObject? = exercisesById[id]?.let { expand(it, 0) }

    private fun expand(e: JsonObject, depth: Int): JsonObject {
        if (depth > 3 || "steps" !in e) return e
        val steps = e.arr("steps").mapNotNull { step ->
            when (step) {
                is JsonObject -> expand(step, depth + 1)
                else -> step.str()?.let { exercisesById[it] }?.let { expand(it, depth + 1) }
            }
        }
        return e.with("steps" to steps)
    }

    fun allExercises(): List<JsonObject> = exercisesById.keys.mapNotNull { exercise(it) }
    fun standaloneExercises(): List<JsonObject> = allExercises().filter { it.b("availableStandalone") == true }

    fun moduleExerciseIds(moduleId: String): List<String> = modulesById[moduleId]?.strings("exercises") ?: emptyList()

    fun hasModule(id: String) = id in modulesById

    fun module(id: String): JsonObject? = modulesById[id]?.let { m ->
        obj(
            "id" to m.ss("id"), "title" to m.ss("title"), "subtitle" to m.ss("subtitle"),
            "duration" to m.ss("duration"), "description" to m.ss("description"),
            "exercises" to m.strings("exercises").mapNotNull { exercise(it) },
            "createdAt" to m.ss("createdAt"), "updatedAt" to m.ss("updatedAt"), "imageUrl" to m.ss("imageUrl"),
            "focusTopics" to m.strings("focusTopics"), "isStandalone" to (m.b("isStandalone") == true),
        )
    }

    fun standaloneModules(): List<JsonObject> = modulesById.values.filter { it.b("isStandalone") == true }.map { m ->
        obj(
            "id" to m.ss("id"), "title" to m.ss("title"), "subtitle" to m.ss("subtitle"),
            "imageURL" to m.ss("imageUrl"), "focusTopics" to m.strings("focusTopics"), "duration" to m.ss("duration"),
            "createdAt" to m.ss("createdAt"), "updatedAt" to m.ss("updatedAt"), "contentType" to "module",
            "exercises" to m.strings("exercises").mapNotNull { exercise(it) },
        )
    }

    fun programIds(): List<String> = programsById.keys.toList()
    fun programModuleIds(programId: String): List<String> = programsById[programId]?.strings("modules") ?: emptyList()

    fun programOverview(id: String): JsonObject? = programsById[id]?.let { p ->
        p.only("id", "color", "duration", "iconUrl", "overview", "sessionDuration", "subtitle", "takeAways", "title",
            "createdAt", "updatedOn", "focusTopics")
            .with("relatedTools" to emptyList<Any>(), "modulesCount" to p.strings("modules").size)
    }

    fun program(id: String): JsonObject? = programsById[id]?.let { p ->
        obj(
            "id" to p.ss("id"), "title" to p.ss("title"), "subtitle" to p.ss("subtitle"), "duration" to p.ss("duration"),
            "overview" to p.ss("overview"), "modules" to p.strings("modules").mapNotNull { module(it) },
            "modulesCount" to p.strings("modules").size, "createdAt" to p.ss("createdAt"),
            "sessionDuration" to p.ss("sessionDuration"), "takeAways" to p.ss("takeAways"), "iconUrl" to p.ss("iconUrl"),
            "focusTopics" to p.strings("focusTopics"), "relatedContent" to p.objs("relatedContent"),
        )
    }

    /** Content version: a digest of the part of the data file the list is built from. */
    fun version(kind: String): String? {
        val parts = when (kind) {
            "exercises" -> listOf("exercises")
            "modules" -> listOf("modules", "exercises")
            "programs" -> listOf("programs", "modules", "exercises")
            else -> return null
        }
        val text = parts.joinToString("|") { root[it].toString() }
        return "%08x".format(text.hashCode())
    }

    // ---- companies (sign-up checks, session quota) ----

    fun companyForEmail(email: String): JsonObject? {
        val domain = email.substringAfterLast('@', "").lowercase()
        return companies.firstOrNull { c -> c.strings("emailDomains").any { it.lowercase() == domain } }
    }

    fun companyForCode(code: String): JsonObject? =
        companies.firstOrNull { c -> c.strings("invitationCodes").any { it.equals(code.trim(), ignoreCase = true) } }

    fun company(name: String?): JsonObject? = companies.firstOrNull { it.s("name") == name }

    /** Start and end of the company's current session period (periods of `periodMonths` from 1 January, UTC). */
    fun period(company: JsonObject?, now: Instant): Pair<Instant, Instant> {
        val months = (company?.i("periodMonths") ?: 12).coerceIn(1, 12)
        val today = now.atZone(ZoneOffset.UTC).toLocalDate()
        val start = LocalDate.of(today.year, ((today.monthValue - 1) / months) * months + 1, 1)
        return start.atStartOfDay().toInstant(ZoneOffset.UTC) to start.plusMonths(months.toLong()).atStartOfDay().toInstant(ZoneOffset.UTC)
    }

    // ---- experts (RemoteExpert, RemoteExpertAvailability) ----

    fun experts(): List<JsonObject> = expertsById.values.toList()
    fun expert(uuid: String?): JsonObject? = expertsById[uuid]

    /** The RemoteExpert shape (the data file's matching and calendar keys left out). */
    fun expertPublic(e: JsonObject): JsonObject = e.without("matchTags", "availability", "absenceStart", "absenceEnd", "proposalMessage")

    /** Weekly calendar of the expert from the data file, as [start, end) slots from [from] on. */
    fun slots(e: JsonObject, from: Instant): List<Pair<Instant, Instant>> {
        val a = e.o("availability") ?: return emptyList()
        val weekdays = a.arr("weekdays").mapNotNull { it.str()?.toIntOrNull() }.toSet()
        val times = a.strings("timesUtc").mapNotNull { runCatching { LocalTime.parse(it) }.getOrNull() }.sorted()
        val length = Duration.ofMinutes((a.i("slotMinutes") ?: 60).toLong())
        val firstDay = from.atZone(ZoneOffset.UTC).toLocalDate()
        val out = ArrayList<Pair<Instant, Instant>>()
        for (d in 0 until (a.i("days") ?: 21)) {
            val day = firstDay.plusDays(d.toLong())
            if (day.dayOfWeek.value !in weekdays) continue
            for (t in times) {
                val start = ZonedDateTime.of(day, t, ZoneOffset.UTC).toInstant()
                if (start.isAfter(from.plus(Duration.ofHours(1)))) out += start to start.plus(length)
            }
        }
        return out
    }

    // ---- roundtables (RemoteRoundtable with RemoteRoundtableEvent) ----

    fun roundtables(): List<JsonObject> = root.objs("roundtables").map { rt ->
        rt.with("events" to rt.objs("events").map { event(it) })
    }

    fun roundtable(id: String): JsonObject? = roundtables().firstOrNull { it.s("id") == id }

    /** Event dates in the data file are relative: `inDays` after the catalogue was loaded, at `atUtc`. */
    private fun event(e: JsonObject): JsonObject {
        val day = anchorDay.plusDays((e.i("inDays") ?: 1).toLong())
        val start = ZonedDateTime.of(day, LocalTime.parse(e.s("atUtc") ?: "12:00"), ZoneOffset.UTC).toInstant()
        val end = start.plus(Duration.ofMinutes((e.i("minutes") ?: 60).toLong()))
        return obj(
            "startTime" to StubTime.iso(start), "endTime" to StubTime.iso(end),
            "sessionTitle" to e["sessionTitle"], "speakerName" to e.ss("speakerName"), "subtitle" to e["subtitle"],
            "language" to (e.s("language") ?: "en"), "cancelled" to (e.b("cancelled") == true),
        )
    }

    companion object {
        const val DEFAULT_PATH = "stubs/com/evleno/stub/catalogue.json"

        /**
         * Reads the data file: property `evleno.stub.catalogue`, else [DEFAULT_PATH] relative to the
         * working directory (the project root), else the same name on the class path.
         */
        fun load(): StubCatalogue {
            val file = File(System.getProperty("evleno.stub.catalogue") ?: DEFAULT_PATH)
            val text = when {
                file.isFile -> file.readText()
                else -> StubCatalogue::class.java.classLoader?.getResourceAsStream("com/evleno/stub/catalogue.json")
                    ?.use { String(it.readBytes(), Charsets.UTF_8) }
                    ?: error("stand-in server: data file not found at ${file.absolutePath}")
            }
            return StubCatalogue(Json.parseToJsonElement(text).asObject("catalogue"))
        }
    }
}

/** Generated media: a silent mono 16-bit WAV and a small solid-colour PNG (colour from the file name). */
internal object StubMedia {
    fun silentWav(seconds: Int = 3, rate: Int = 8000): ByteArray {
        val data = seconds * rate * 2
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate * 2)
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
        }.array()
    }

    fun png(name: String, size: Int = 8): ByteArray {
        val h = name.hashCode()
        val rgb = byteArrayOf((96 + (h and 0x7f)).toByte(), (96 + (h shr 8 and 0x7f)).toByte(), (96 + (h shr 16 and 0x7f)).toByte())
        val raw = ByteArrayOutputStream()
        repeat(size) { raw.write(0); repeat(size) { raw.write(rgb) } }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val buf = ByteArray(1024)
        val idat = ByteArrayOutputStream()
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array()
        chunk(out, "IHDR", ihdr); chunk(out, "IDAT", idat.toByteArray()); chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        out.write(ByteBuffer.allocate(4).putInt(data.size).array())
        val typed = type.toByteArray() + data
        out.write(typed)
        out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(typed) }.value.toInt()).array())
    }
}
