// Stand-in for the app's REST API (EnvironmentConfig.API_BASE_URL, the endpoints of
// shared/data/remote/api/*.kt). Checks the `X-API-Key` header (must equal the system property
// `evleno.apiKey`, default "") and, except for /supported-versions, /validate-email and
// /validate-code, `Authorization: Bearer user:<email>` (the sign-in stand-in's ID token names the
// user). Answers are built from each user's in-memory state and the catalogue (StubCatalogue).
package com.evleno.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import java.time.Duration
import java.time.Instant
import java.util.UUID

/**
 * handle checks X-API-Key, then matches path segments against the route table, capturing each "{}"
 * segment as a parameter. No path match gives 404, and a path match with no route for the method
 * gives 405; otherwise the first route for that method runs. For auth routes, the bearer token's
 * e-mail selects the UserState, which records the query as lastQuery and copies the language and
 * timezone values into an existing profile. A StubResponse result is returned as is, and anything
 * else as 200 JSON. Records are JsonObjects stored back as updated copies. Sessions close lazily
 * 60 minutes after start, and expert slots and roundtable seats are counted across all users.
 */
internal class ApiRequest(
    val method: String,
    val segments: List<String>,
    val query: Map<String, String>,
    val body: JsonElement,
    val apiKey: String?,
    val authorization: String?,
)

/** Everything the server keeps for one user (keyed by the e-mail in the token). */
internal class UserState(val email: String) {
    val id: String = UUID.nameUUIDFromBytes("evleno-stub:${email.lowercase()}".toByteArray()).toString()
    var profile: JsonObject? = null
    var lastQuery: Map<String, String> = emptyMap()
    val exerciseRuns = LinkedHashMap<String, JsonObject>()
    val moduleRuns = LinkedHashMap<String, JsonObject>()
    val trainings = LinkedHashMap<String, JsonObject>()
    val notes = LinkedHashMap<String, JsonObject>()
    val meditations = LinkedHashMap<String, JsonObject>()
    val questionnaires = ArrayList<JsonObject>()
    val sessions = LinkedHashMap<String, JsonObject>()
    val devices = LinkedHashMap<String, JsonObject>()
    val moods = LinkedHashMap<String, JsonObject>()
    val promptRequests = ArrayList<JsonObject>()
    val roundtables = LinkedHashMap<String, JsonObject>()

    fun zone() = StubTime.zone(lastQuery["timezone"], lastQuery["timezoneOffset"])

    fun snapshot(): JsonObject = obj(
        "id" to id, "email" to email, "profile" to profile,
        "exerciseRuns" to exerciseRuns.values.toList(), "moduleRuns" to moduleRuns.values.toList(),
        "trainings" to trainings.values.toList(), "notes" to notes.values.toList(),
        "dailyMeditations" to meditations.values.toList(), "questionnaires" to questionnaires,
        "sessions" to sessions.values.toList(), "devices" to devices.values.toList(), "moods" to moods.values.toList(),
        "promptRequests" to promptRequests, "roundtables" to roundtables.values.toList(),
    )
}

internal object StubApi {
    private const val SESSION_MINUTES = 60L
    private val INACTIVE_SESSION = setOf("CANCELED")

    private class Route(val method: String, val pattern: List<String>, val auth: Boolean, val run: Call.(List<String>) -> Any?)

    private class Call(val req: ApiRequest, val cat: StubCatalogue) {
        private var u: UserState? = null
        var user: UserState
            get() = u ?: fail(401, "not signed in")
            set(value) { u = value }
        val q get() = req.query
        val body get() = req.body
        val now: Instant = StubTime.now()
    }

    private fun r(method: String, path: String, auth: Boolean = true, run: Call.(List<String>) -> Any?) =
        Route(method, path.split('/').filter { it.isNotEmpty() }, auth, run)

    fun handle(req: ApiRequest): StubResponse {
        val expectedKey = System.getProperty("evleno.apiKey", "")
        if (req.apiKey == null || req.apiKey != expectedKey) fail(401, "missing or wrong X-API-Key")
        val matching = routes.mapNotNull { route -> match(route.pattern, req.segments)?.let { route to it } }
        if (matching.isEmpty()) fail(404, "no endpoint /${req.segments.joinToString("/")}")
        val (route, params) = matching.firstOrNull { it.first.method == req.method }
            ?: fail(405, "method ${req.method} not allowed here")
        val call = Call(req, StubServer.catalogue)
        if (route.auth) {
            val token = req.authorization?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
            val email = token?.takeIf { it.startsWith("user:") }?.removePrefix("user:")?.trim()
            if (email == null || !email.contains('@')) fail(401, "missing or invalid token")
            val u = StubServer.user(email)
            u.lastQuery = req.query
            u.profile?.let { p ->
                u.profile = p.with(listOf("language", "timezone", "timezoneOffset").mapNotNull { k -> req.query[k]?.let { k to json(it) } }.toMap())
            }
            call.user = u
        }
        return when (val result = call.(route.run)(params)) {
            is StubResponse -> result
            else -> StubResponse.json(200, json(result))
        }
    }

    private fun match(pattern: List<String>, segments: List<String>): List<String>? {
        if (pattern.size != segments.size) return null
        val params = ArrayList<String>()
        for ((p, s) in pattern.zip(segments)) if (p == "{}") params += s else if (p != s) return null
        return params
    }

    private val routes: List<Route> = listOf(
        // ---- versions and sign-up checks (VersionsApi) ----
        r("GET", "supported-versions", auth = false) {
            val v = System.getProperty("evleno.stub.minVersion", "1.0.0")
            obj("android" to v, "iOS" to v)
        },
        r("POST", "validate-email", auth = false) {
            val email = q["email"] ?: fail(400, "missing query parameter 'email'")
            val company = cat.companyForEmail(email) ?: fail(403, "e-mail domain not allowed to sign up")
            obj("email" to email, "supported" to true, "company" to company.s("name"))
        },
        r("POST", "validate-code", auth = false) {
            val code = q["code"] ?: fail(400, "missing query parameter 'code'")
            val company = cat.companyForCode(code) ?: fail(404, "unknown invitation code")
            obj("code" to code, "supported" to true, "company" to company.s("name"))
        },
        r("GET", "versions/{}") { (kind) -> StubResponse.text(cat.version(kind) ?: fail(404, "no version for '$kind'")) },

        // ---- profile (UserApi) ----
        r("GET", "my-profile") { profile() },
        r("PATCH", "my-profile") { patchProfile(body.asObject()); profile() },

        // ---- exercises (ExerciseApi) ----
        r("GET", "exercises") { cat.standaloneExercises() },
        r("POST", "exercises") { startExercise(body.asObject()) },
        r("PATCH", "exercises/{}") { (uuid) -> updateExercise(uuid, body.asObject()) },
        r("GET", "my-exercises") {
            val exerciseId = q["exerciseId"]
            if (exerciseId != null) {
                user.exerciseRuns.values.filter { it.s("id") == exerciseId && it.b("completed") == true }
                    .sortedByDescending { it.ss("updatedOn") }
                    .map { obj("answers" to answersOf(it), "updatedOn" to it.ss("updatedOn"), "uuid" to it.ss("uuid"), "feedback" to it.ss("feedback")) }
            } else {
                user.exerciseRuns.values.groupBy { it.ss("id") }.map { (id, runs) ->
                    obj("id" to id, "dateLastUsed" to (runs.filter { it.b("completed") == true }.maxOfOrNull { it.ss("completedOn") } ?: ""))
                }
            }
        },

        // ---- modules (ModuleApi) ----
        r("GET", "modules") { cat.standaloneModules() },
        r("POST", "modules") { moduleResponse(startModule(body.asObject())) },
        r("PATCH", "modules/{}") { (uuid) -> moduleResponse(updateModule(uuid, body.asObject())) },
        r("GET", "my-modules") {
            user.moduleRuns.values.groupBy { it.ss("id") }.map { (_, runs) -> runs.last() }.map {
                it.only("id", "uuid", "dateLastUsed", "exercisesCompleted", "completedOn", "feedback")
            }
        },

        // ---- programs (ProgramApi) ----
        r("GET", "programs-overview") { cat.programIds().mapNotNull { cat.programOverview(it) } },
        r("GET", "programs/{}") { (id) -> cat.program(id) ?: fail(404, "no program '$id'") },
        r("GET", "trainings") { user.trainings.values.map { progressOf(it) } },
        r("GET", "trainings/{}") { (id) -> progressOf(user.trainings[id] ?: fail(404, "program '$id' not started")) },
        r("POST", "trainings") { startTraining(body.asObject()) },
        r("PATCH", "trainings/{}") { (id) -> progressOf(updateTraining(id, body.asObject())) },

        // ---- notes (NotesApi) ----
        r("GET", "notes") {
            user.notes.values.filter { n -> q["exerciseId"]?.let { n.s("exerciseId") == it } ?: true }.sortedBy { it.ss("createdOn") }
        },
        r("POST", "notes") {
            val b = body.asObject()
            val note = obj("uuid" to newId(), "exerciseId" to b.required("exerciseId"), "noteContent" to (b.s("noteContent") ?: fail(400, "missing field 'noteContent'")),
                "createdOn" to StubTime.iso(now), "updatedOn" to StubTime.iso(now))
            note.also { user.notes[note.ss("uuid")] = it }
        },
        r("PATCH", "notes/{}") { (id) ->
            val note = user.notes[id] ?: fail(404, "no note '$id'")
            val content = body.asObject().s("noteContent") ?: fail(400, "missing field 'noteContent'")
            note.with("noteContent" to content, "updatedOn" to StubTime.iso(now)).also { user.notes[id] = it }
        },
        r("DELETE", "notes/{}") { (id) -> user.notes.remove(id) ?: fail(404, "no note '$id'"); StubResponse.text(id) },

        // ---- daily meditation (DailyMeditationApi) ----
        r("GET", "daily-meditation") { todaysMeditation() },
        r("POST", "daily-meditation") { createMeditation(body as? JsonObject ?: JsonObject(emptyMap())) },
        r("PATCH", "daily-meditation/{}") { (uuid) ->
            val m = user.meditations[uuid] ?: fail(404, "no daily meditation '$uuid'")
            val b = body.asObject()
            var updated = m.with("updatedOn" to StubTime.iso(now))
            b.b("completed")?.let { updated = updated.with("completed" to it, "completedOn" to StubTime.iso(now)) }
            b.s("feedback")?.let { updated = updated.with("feedback" to it) }
            updated.also { user.meditations[uuid] = it }
        },

        // ---- search (ContentSearchApi) ----
        r("GET", "content") { search(q["searchTerms"] ?: "") },

        // ---- sessions (SessionsApi) ----
        r("POST", "questionnaire") { questionnaire(body.asObject()) },
        r("GET", "experts/{}") { (id) -> cat.expertPublic(cat.expert(id) ?: fail(404, "no expert '$id'")) },
        r("GET", "expert-availability/{}") { (id) ->
            val e = cat.expert(id) ?: fail(404, "no expert '$id'")
            obj("absenceStart" to e["absenceStart"], "absenceEnd" to e["absenceEnd"],
                "possibleSlots" to freeSlots(e).map { listOf(StubTime.iso(it.first), StubTime.iso(it.second)) })
        },
        r("POST", "sessions") { createSession(body.asObject()) },
        r("GET", "sessions") { upcomingSessions() },
        r("GET", "sessions/last") { closeEndedSessions(); user.sessions.values.lastOrNull() ?: JsonNull },
        r("GET", "sessions/{}") { (id) -> closeEndedSessions(); user.sessions[id] ?: fail(404, "no session '$id'") },
        r("PATCH", "scheduling/{}") { (id) -> pickSlot(id, body.asObject()) },
        r("POST", "cancel-session/{}") { (id) -> cancelSession(id, body as? JsonObject ?: JsonObject(emptyMap())) },

        // ---- device registration (NotificationsApi) ----
        r("POST", "register-device") {
            val b = body.asObject()
            val token = b.required("token")
            b.with("registeredOn" to StubTime.iso(now)).also { user.devices[token] = it }
        },
        r("POST", "unregister-device") {
            val token = body.asObject().required("token")
            obj("token" to token, "unregistered" to (user.devices.remove(token) != null))
        },

        // ---- mood journal and prompts (MoodsApi, PromptsApi) ----
        r("GET", "mood-journal") {
            val zone = user.zone()
            val today = StubTime.day(now, zone)
            user.moods.values
                .filter { m -> q["filter"] != "today" || StubTime.parse(m.s("createdOn"))?.let { StubTime.day(it, zone) == today } == true }
                .sortedByDescending { it.ss("createdOn") }
        },
        r("POST", "mood-journal") {
            val b = body.asObject()
            b.required("todaysFeeling")
            val entry = obj("uuid" to newId(), "todaysFeeling" to "", "emotions" to emptyList<String>(), "areasOfLife" to emptyList<String>(),
                "reasonForTodaysFeeling" to "").with(b.without("uuid", "createdOn", "updatedOn"))
                .with("createdOn" to StubTime.iso(now), "updatedOn" to StubTime.iso(now))
            entry.also { user.moods[it.ss("uuid")] = it }
        },
        r("PATCH", "mood-journal/{}") { (id) ->
            val m = user.moods[id] ?: fail(404, "no mood entry '$id'")
            m.with(body.asObject().without("uuid", "createdOn", "updatedOn")).with("updatedOn" to StubTime.iso(now)).also { user.moods[id] = it }
        },
        r("DELETE", "mood-journal/{}") { (id) -> user.moods.remove(id) ?: fail(404, "no mood entry '$id'"); obj("uuid" to id, "deleted" to true) },
        r("GET", "prompts") {
            cat.promptTopics.map { t -> obj("topicId" to t.ss("topicId"), "questions" to t.objs("questions")) }
        },
        r("POST", "prompts") { prompts(body.asObject()) },

        // ---- roundtables (RoundtablesAPI) ----
        r("GET", "roundtables") { cat.roundtables() },
        r("GET", "my-roundtables") { user.roundtables.values.filter { it.s("status") == "REGISTERED" } },
        r("POST", "my-roundtables") { registerRoundtable(body.asObject()) },
        r("PATCH", "my-roundtables/{}") { (uuid) ->
            val reg = user.roundtables[uuid] ?: fail(404, "no registration '$uuid'")
            val status = (body as? JsonObject)?.s("status") ?: "UNREGISTERED"
            reg.with("status" to status, "updatedOn" to StubTime.iso(now)).also { user.roundtables[uuid] = it }
        },
    )

    // ---------------- profile ----------------

    private fun Call.storedProfile(): JsonObject = user.profile ?: run {
        val email = user.email
        val local = email.substringBefore('@')
        val words = local.split('.', '_', '-', '+').filter { it.isNotBlank() }.map { w -> w.replaceFirstChar { it.uppercase() } }
        val company = cat.companyForEmail(email) ?: cat.company(cat.companies.firstOrNull { it.b("default") == true }?.s("name"))
        obj(
            "id" to user.id, "email" to email, "firstName" to (words.firstOrNull() ?: local), "name" to words.joinToString(" "),
            "healthDataConsentOn" to "", "tools" to emptyList<String>(), "timezone" to (q["timezone"] ?: ""),
            "timezoneOffset" to (q["timezoneOffset"] ?: ""), "company" to (company?.s("name") ?: ""),
            "selectedGender" to "", "dateOfBirth" to "", "careerLevel" to "", "focusTopics" to emptyList<String>(),
            "goals" to emptyList<String>(), "frequency" to "", "showOnboarding" to true, "completedOnboarding" to false,
            "hideOnboarding" to false, "createdAt" to StubTime.iso(now), "language" to (q["language"] ?: "en"),
            "isBetaUser" to false, "phoneNumber" to "", "contentReminderOptedIn" to false, "lastEmailConfirmation" to "",
        ).also { user.profile = it }
    }

    /** The RemoteUser answer: the stored profile plus values derived from the other state. */
    private fun Call.profile(): JsonObject {
        val p = storedProfile()
        closeEndedSessions()
        val company = cat.company(p.s("company"))
        val (periodStart, periodEnd) = cat.period(company, now)
        val held = user.sessions.values.filter { it.ss("startTime").isNotEmpty() && it.ss("status") !in INACTIVE_SESSION }
        val inPeriod = held.count { s -> StubTime.parse(s.s("startTime"))?.let { it >= periodStart && it < periodEnd } == true }
        return p.with(
            "toolsCompleted" to user.exerciseRuns.values.filter { it.b("completed") == true }.map { it.ss("id") }.distinct(),
            "numberOfSessions" to held.size, "numberOfSessionsInCurrentPeriod" to inPeriod,
            "companyIncludedSessions" to (company?.s("includedSessions") ?: "0"), "endDateCurrentPeriod" to StubTime.iso(periodEnd),
        )
    }

    private fun Call.patchProfile(b: JsonObject) {
        var p = storedProfile()
        for ((key, value) in b) when (key) {
            "id", "email", "createdAt", "toolsCompleted", "numberOfSessions", "numberOfSessionsInCurrentPeriod",
            "companyIncludedSessions", "endDateCurrentPeriod", "company" -> Unit // kept by the server
            "updateTool" -> {
                val t = value.asObject("updateTool")
                val id = t.required("id")
                val tools = p.strings("tools").filter { it != id } + (if (t.b("favourite") != false) listOf(id) else emptyList())
                p = p.with("tools" to tools)
            }
            "completedOnboarding", "hideOnboarding" -> {
                p = p.with(key to value)
                if (value.str() == "true") p = p.with("showOnboarding" to false)
            }
            else -> p = p.with(key to value)
        }
        user.profile = p.with("updatedAt" to StubTime.iso(now))
    }

    private fun Call.setProfileIfGiven(vararg pairs: Pair<String, String?>) {
        var p = storedProfile()
        pairs.forEach { (k, v) -> if (!v.isNullOrBlank()) p = p.with(k to v) }
        user.profile = p
    }

    // ---------------- exercises ----------------

    private fun exerciseResponse(run: JsonObject) = run.only("uuid", "id", "title", "subtitle", "type", "focusTopics")

    private fun Call.startExercise(b: JsonObject): JsonObject {
        val id = b.required("id")
        val known = cat.exercise(id)
        val run = obj(
            "uuid" to newId(), "id" to id, "title" to (known?.s("title") ?: b.ss("title")),
            "subtitle" to (known?.s("subtitle") ?: b.ss("subtitle")), "type" to (known?.s("type") ?: b.ss("type")),
            "focusTopics" to (known?.strings("focusTopics") ?: b.strings("focusTopics")),
            "startedOn" to StubTime.iso(now), "updatedOn" to StubTime.iso(now), "completed" to false, "completedOn" to "",
            "userInput" to "", "answersMultiStep" to emptyMap<String, String>(), "feedback" to "",
        )
        user.exerciseRuns[run.ss("uuid")] = run
        return exerciseResponse(run)
    }

    private fun Call.updateExercise(uuid: String, b: JsonObject): JsonObject {
        var run = user.exerciseRuns[uuid] ?: fail(404, "no started exercise '$uuid'")
        b.s("feedback")?.let { run = run.with("feedback" to it) }
        if ("completed" in b || "userInput" in b || "answersMultiStep" in b) {
            val completed = b.b("completed") ?: true
            run = run.with(
                "completed" to completed, "completedOn" to (if (completed) StubTime.iso(now) else run.ss("completedOn")),
                "userInput" to (b.s("userInput") ?: run.ss("userInput")),
                "answersMultiStep" to ((b.o("answersMultiStep") ?: run.o("answersMultiStep"))?.filterKeys { it.isNotEmpty() } ?: emptyMap()),
            )
        }
        run = run.with("updatedOn" to StubTime.iso(now))
        user.exerciseRuns[uuid] = run
        return exerciseResponse(run)
    }

    /** Log-entry answers: the multi-step answers by step id, plus a single text answer under the exercise id. */
    private fun answersOf(run: JsonObject): Map<String, String> {
        val answers = LinkedHashMap<String, String>()
        run.o("answersMultiStep")?.forEach { (k, v) -> v.str()?.let { answers[k] = it } }
        run.s("userInput")?.takeIf { it.isNotEmpty() }?.let { answers.putIfAbsent(run.ss("id"), it) }
        return answers
    }

    // ---------------- modules ----------------

    private fun moduleResponse(run: JsonObject) =
        run.only("id", "uuid", "title", "subtitle", "dateLastUsed", "exercisesCompleted", "feedback", "completedOn")

    private fun Call.startModule(b: JsonObject): JsonObject {
        val id = b.required("id")
        user.moduleRuns.values.lastOrNull { it.s("id") == id && it.ss("completedOn").isEmpty() }?.let { return it }
        val known = cat.module(id)
        val run = obj(
            "uuid" to newId(), "id" to id, "title" to (known?.s("title") ?: b.ss("title")),
            "subtitle" to (known?.s("subtitle") ?: b.ss("subtitle")), "dateLastUsed" to StubTime.iso(now),
            "exercisesCompleted" to emptyList<String>(), "completedOn" to "", "feedback" to "", "feedbackText" to "",
            "answers" to emptyMap<String, Any>(), "startedOn" to StubTime.iso(now),
        )
        user.moduleRuns[run.ss("uuid")] = run
        return run
    }

    private fun Call.updateModule(uuid: String, b: JsonObject): JsonObject {
        var run = user.moduleRuns[uuid] ?: fail(404, "no started module '$uuid'")
        val exercise = b.o("exercise")
        if (exercise != null) {
            val exId = exercise.required("id")
            val done = run.strings("exercisesCompleted").let { if (exId in it) it else it + exId }
            val answers = (run.o("answers") ?: JsonObject(emptyMap())).with(exId to exercise.with("updatedOn" to StubTime.iso(now)))
            run = run.with("exercisesCompleted" to done, "answers" to answers)
        } else {
            b.s("feedback")?.let { run = run.with("feedback" to it, "feedbackText" to (b.s("feedbackText") ?: b.s("text") ?: "")) }
            if (b.b("completed") != false) run = run.with("completedOn" to run.ss("completedOn").ifEmpty { StubTime.iso(now) })
        }
        run = run.with("dateLastUsed" to StubTime.iso(now))
        user.moduleRuns[uuid] = run
        return run
    }

    // ---------------- programs ----------------

    private fun progressOf(t: JsonObject) =
        t.only("uuid", "programId", "createdOn", "updatedOn", "completedModulesIds", "completedExercisesIds", "modulesExercises")

    private fun Call.startTraining(b: JsonObject): JsonObject {
        val programId = b.required("programId")
        if (cat.program(programId) == null) fail(404, "no program '$programId'")
        setProfileIfGiven("healthDataConsentOn" to b.s("healthDataConsentOn"))
        if (programId !in user.trainings) {
            user.trainings[programId] = obj(
                "uuid" to newId(), "programId" to programId, "createdOn" to StubTime.iso(now), "updatedOn" to StubTime.iso(now),
                "completedModulesIds" to emptyList<String>(), "completedExercisesIds" to emptyList<String>(),
                "modulesExercises" to cat.programModuleIds(programId).associateWith { cat.moduleExerciseIds(it) },
                "healthDataConsentOn" to b.ss("healthDataConsentOn"), "answers" to emptyMap<String, Any>(), "feedback" to emptyMap<String, Any>(),
            )
        }
        return obj("programId" to programId)
    }

    private fun Call.updateTraining(programId: String, b: JsonObject): JsonObject {
        var t = user.trainings[programId] ?: fail(404, "program '$programId' not started")
        val moduleId = b.s("moduleId") ?: fail(400, "missing field 'moduleId'")
        val moduleExercises = t.o("modulesExercises")?.get(moduleId)?.let { (it as? JsonArray)?.mapNotNull { e -> e.str() } }
            ?: fail(404, "module '$moduleId' is not part of program '$programId'")
        var completedExercises = t.strings("completedExercisesIds")
        var completedModules = t.strings("completedModulesIds")
        var answers = t.o("answers") ?: JsonObject(emptyMap())
        for (input in b.objs("exercises")) {
            val id = input.s("id")?.takeIf { it.isNotEmpty() } ?: continue
            if (id !in completedExercises) completedExercises = completedExercises + id
            answers = answers.with(id to input.with("moduleId" to moduleId, "updatedOn" to StubTime.iso(now)))
        }
        val feedbackGiven = b.s("feedbackRating") != null
        if (feedbackGiven) {
            t = t.with("feedback" to (t.o("feedback") ?: JsonObject(emptyMap())).with(moduleId to obj(
                "feedbackRating" to b.ss("feedbackRating"), "feedbackText" to b.ss("feedbackText"), "on" to StubTime.iso(now))))
        }
        if (moduleId !in completedModules && (feedbackGiven || completedExercises.containsAll(moduleExercises))) {
            completedModules = completedModules + moduleId
        }
        t = t.with("completedExercisesIds" to completedExercises, "completedModulesIds" to completedModules,
            "answers" to answers, "updatedOn" to StubTime.iso(now))
        user.trainings[programId] = t
        return t
    }

    // ---------------- daily meditation ----------------

    private fun Call.meditationRecord(exercise: JsonObject?, audioUrl: String?, language: String?): JsonObject {
        val ex = exercise ?: fail(404, "no daily meditation in the catalogue")
        val record = obj(
            "id" to ex.ss("id"), "uuid" to newId(), "feedback" to "", "completed" to false,
            "audioUrl" to (audioUrl ?: ex.ss("audioURL")), "title" to ex.ss("title"),
            "date" to StubTime.day(now, user.zone()).toString(), "language" to (language ?: q["language"] ?: "en"),
            "createdOn" to StubTime.iso(now),
        )
        user.meditations[record.ss("uuid")] = record
        return record
    }

    /** Today's meditation of the catalogue's rotation (by the user's local date). */
    private fun Call.todaysPick(): JsonObject? {
        val ids = cat.dailyMeditationIds.ifEmpty { return null }
        return cat.exercise(ids[Math.floorMod(StubTime.day(now, user.zone()).toEpochDay(), ids.size.toLong()).toInt()])
    }

    private fun Call.todaysMeditation(): JsonObject {
        val today = StubTime.day(now, user.zone()).toString()
        return user.meditations.values.lastOrNull { it.s("date") == today } ?: meditationRecord(todaysPick(), null, null)
    }

    /** A new record for today; the meditation is the catalogue one with the posted audio file, else today's pick. */
    private fun Call.createMeditation(b: JsonObject): JsonObject {
        val audio = b.s("audioUrl")
        val tail = audio?.substringAfter("/media/", "")?.takeIf { it.isNotEmpty() }
        val exercise = cat.dailyMeditationIds.mapNotNull { cat.exercise(it) }
            .firstOrNull { tail != null && it.ss("audioURL").endsWith("/media/$tail") } ?: todaysPick()
        return meditationRecord(exercise, audio, b.s("language"))
    }

    // ---------------- search ----------------

    private fun Call.search(terms: String): List<JsonObject> {
        val words = terms.lowercase().split(Regex("\\s+")).filter { it.isNotBlank() }
        if (words.isEmpty()) return emptyList()
        val items = cat.standaloneExercises().map { e ->
            obj("id" to e.ss("id"), "title" to e.ss("title"), "subtitle" to e.s("subtitle"), "imageURL" to e.ss("imageURL"),
                "contentType" to "exercise", "type" to e.ss("type"), "focusTopics" to e.strings("focusTopics"), "searchTags" to e.strings("tags"))
        } + cat.standaloneModules().map { m ->
            obj("id" to m.ss("id"), "title" to m.ss("title"), "subtitle" to m.s("subtitle"), "imageURL" to m.ss("imageURL"),
                "contentType" to "module", "focusTopics" to m.strings("focusTopics"), "searchTags" to emptyList<String>())
        } + cat.programIds().mapNotNull { cat.programOverview(it) }.map { p ->
            obj("id" to p.ss("id"), "title" to p.ss("title"), "subtitle" to p.s("subtitle"), "imageURL" to p.ss("iconUrl"),
                "contentType" to "program", "focusTopics" to p.strings("focusTopics"), "searchTags" to emptyList<String>())
        }
        return items.mapIndexedNotNull { index, item ->
            fun count(text: String) = words.count { text.lowercase().contains(it) }
            val title = count(item.ss("title"))
            val subtitle = count(item.ss("subtitle"))
            val topics = words.count { w -> item.strings("focusTopics").any { it.lowercase().replace('_', ' ').contains(w) } }
            val tags = words.count { w -> item.strings("searchTags").any { it.lowercase().contains(w) } }
            val score = 3 * title + 2 * subtitle + topics + tags
            if (score == 0) null else item.with("titleMatches" to title, "subtitleMatches" to subtitle,
                "focusTopicMatches" to topics, "priority" to items.size - index, "score" to score)
        }.sortedByDescending { it.i("score") }
    }

    // ---------------- sessions ----------------

    private fun Call.closeEndedSessions() {
        for ((id, s) in user.sessions.toList()) {
            val start = StubTime.parse(s.s("startTime")) ?: continue
            if (s.ss("status") !in INACTIVE_SESSION + "CLOSED" && start.plus(Duration.ofMinutes(SESSION_MINUTES)).isBefore(now)) {
                user.sessions[id] = s.with("status" to "CLOSED", "closedOn" to StubTime.iso(now))
            }
        }
    }

    /** Slots of the expert's calendar not booked or offered to anyone. */
    private fun Call.freeSlots(expert: JsonObject): List<Pair<Instant, Instant>> {
        val taken = StubServer.users.values.flatMap { it.sessions.values }
            .filter { it.s("expertUuid") == expert.s("userUuid") && it.ss("status") !in INACTIVE_SESSION }
            .flatMap { s -> listOf(s.ss("startTime")) + (if (s.s("status") == "PROPOSAL_TO_USER") s.strings("schedule") else emptyList()) }
            .mapNotNull { StubTime.parse(it) }.toSet()
        return cat.slots(expert, now).filter { it.first !in taken }
    }

    private fun Call.questionnaire(b: JsonObject): List<JsonObject> {
        user.questionnaires += b.with("submittedOn" to StubTime.iso(now))
        setProfileIfGiven("phoneNumber" to b.s("phoneNumber"), "healthDataConsentOn" to b.s("healthDataConsentOn"))
        val names = mapOf("german" to "de", "english" to "en", "spanish" to "es", "french" to "fr")
        val lang = b.ss("sessionLanguage").lowercase().let { names[it] ?: it }
        val wanted = (b.strings("areasToFocus") + b.strings("preferenceTags")).map { it.lowercase() }.toSet()
        return cat.experts()
            .filter { it.b("active") != false && (lang.isEmpty() || it.strings("languages").any { l -> l.lowercase() == lang }) }
            .sortedByDescending { e -> e.strings("matchTags").count { it.lowercase() in wanted } }
            .map { cat.expertPublic(it) }
    }

    private fun Call.newSessionObject(expert: JsonObject?, b: JsonObject, status: String, startTime: String, schedule: List<String>): JsonObject {
        val id = newId()
        return obj(
            "id" to id, "therapist" to expert?.let { cat.expertPublic(it) }, "userUuid" to user.id,
            "expertUuid" to expert?.s("userUuid"), "startTime" to startTime, "status" to status, "schedule" to schedule,
            "expertMessage" to (if (status == "PROPOSAL_TO_USER") expert?.s("proposalMessage") else null),
            "wherebyRoomUrl" to (if (startTime.isNotEmpty()) "{server}/web/video/$id" else null),
            "sessionType" to (b.s("sessionType") ?: if (expert == null) "automatic-no-match-mobile" else "automatic-match-mobile"), "request" to b, "createdOn" to StubTime.iso(now),
        ).also { user.sessions[id] = it }
    }

    private fun Call.createSession(b: JsonObject): JsonObject {
        closeEndedSessions()
        setProfileIfGiven("phoneNumber" to b.s("phoneNumber"))
        return when {
            "selectedSlots" in b -> { // RemoteNextSessionRequest: the user picked slots of their last expert
                val expert = user.sessions.values.lastOrNull { it.s("expertUuid") != null }
                    ?.let { cat.expert(it.s("expertUuid")) } ?: fail(409, "no previous expert to book with")
                val free = freeSlots(expert).map { it.first }.toSet()
                val picked = b.strings("selectedSlots").mapNotNull { StubTime.parse(it) }
                val start = picked.firstOrNull { it in free } ?: fail(409, "none of the selected time slots is free")
                newSessionObject(expert, b, "NEW", StubTime.iso(start), picked.map { StubTime.iso(it) })
            }
            b.s("selectedExpert") != null -> { // RemoteNewSessionRequest: the expert proposes slots in the asked intervals
                val expert = cat.expert(b.s("selectedExpert")) ?: fail(404, "no expert '${b.s("selectedExpert")}'")
                val windows = b.objs("timeIntervals").mapNotNull { w ->
                    StubTime.parse(w.s("date"))?.let { it to it.plus(Duration.ofHours((w.i("interval") ?: 1).coerceAtLeast(1).toLong())) }
                }
                val free = freeSlots(expert)
                val proposed = free.filter { s -> windows.any { (from, to) -> !s.first.isBefore(from) && s.first.isBefore(to) } }
                    .ifEmpty { free }.take(3).map { StubTime.iso(it.first) }
                newSessionObject(expert, b, if (proposed.isEmpty()) "WAITING_FOR_EXPERTS_ANSWER" else "PROPOSAL_TO_USER", "", proposed)
            }
            else -> newSessionObject(null, b, "MANUAL_SCHEDULING", "", emptyList()) // RemoteNoMatchSessionRequest
        }
    }

    private fun Call.upcomingSessions(): List<JsonObject> {
        closeEndedSessions()
        val from = StubTime.parse(q["startingFrom"]) ?: now
        return user.sessions.values
            .filter { it.ss("status") !in INACTIVE_SESSION + "CLOSED" }
            .filter { s -> StubTime.parse(s.s("startTime"))?.let { !it.plus(Duration.ofMinutes(SESSION_MINUTES)).isBefore(from) } ?: true }
            .sortedWith(compareBy({ it.ss("startTime").isEmpty() }, { it.ss("startTime") }, { it.ss("createdOn") }))
    }

    private fun Call.pickSlot(id: String, b: JsonObject): JsonObject {
        val s = user.sessions[id] ?: fail(404, "no session '$id'")
        val slot = StubTime.parse(b.required("timeSlotUser")) ?: fail(400, "timeSlotUser is not a date")
        if (s.strings("schedule").mapNotNull { StubTime.parse(it) }.none { it == slot }) fail(409, "time slot was not proposed")
        return s.with("startTime" to StubTime.iso(slot), "status" to "NEW", "wherebyRoomUrl" to "{server}/web/video/$id",
            "scheduledOn" to StubTime.iso(now)).also { user.sessions[id] = it }
    }

    private fun Call.cancelSession(id: String, b: JsonObject): JsonObject {
        val s = user.sessions[id] ?: fail(404, "no session '$id'")
        val reason = b.s("cancelReason") ?: "postponed"
        val updated = if (reason == "user_rejected") {
            s.with("status" to "USER_REJECTED", "rejectedSchedule" to s["schedule"], "schedule" to emptyList<String>())
        } else {
            s.with("status" to "CANCELED", "cancelReason" to reason)
        }
        return updated.with("canceledOn" to StubTime.iso(now)).also { user.sessions[id] = it }
    }

    // ---------------- prompts ----------------

    private fun Call.prompts(b: JsonObject): JsonObject {
        val mood = b.required("mood")
        user.promptRequests += b.with("requestedOn" to StubTime.iso(now))
        val description = b.ss("description")
        val text = description.lowercase()
        val scored = cat.promptTopics.map { t ->
            t to (t.strings("moods").count { it == mood } * 2 + t.strings("emotions").count { it in b.strings("feelings") } +
                t.strings("areasOfLife").count { it in b.strings("areasOfLife") } + t.strings("keywords").count { text.contains(it.lowercase()) })
        }.sortedByDescending { it.second }
        val lang = b.s("appLanguage")?.takeIf { it in setOf("en", "de", "es", "fr") } ?: "en"
        val questions = scored.filter { it.second > 0 }.ifEmpty { scored.take(1) }.take(2).flatMap { it.first.objs("questions") }.map { qn ->
            obj("question" to (qn.s(lang) ?: qn.ss("en")), "follow_up" to (qn.o("follow_up")?.let { it.s(lang) ?: it.ss("en") } ?: ""))
        }
        val version = if (storedProfile().b("aIPromptsOptedIn") == true) 2 else 1
        return obj(
            "promptsFeatureVersion" to version,
            "v1Prompts" to obj("topics" to scored.map { it.first.ss("topicId") }),
            "v2Prompts" to obj("isSevereCase" to cat.severeKeywords.any { text.contains(it.lowercase()) },
                "promptCharacters" to description.length, "questions" to questions),
        )
    }

    // ---------------- roundtables ----------------

    private fun Call.registerRoundtable(b: JsonObject): JsonObject {
        val id = b.required("id")
        val rt = cat.roundtable(id) ?: fail(404, "no roundtable '$id'")
        val asked = StubTime.parse(b.o("event")?.s("startTime")) ?: fail(400, "missing event.startTime")
        val event = rt.objs("events").firstOrNull { StubTime.parse(it.s("startTime")) == asked } ?: fail(404, "no such event of roundtable '$id'")
        if (event.b("cancelled") == true) fail(409, "event is cancelled")
        val mine = user.roundtables.values.firstOrNull { it.s("roundtableId") == id && it.s("startTime") == event.s("startTime") }
        if (mine?.s("status") != "REGISTERED") {
            val taken = StubServer.users.values.flatMap { it.roundtables.values }
                .count { it.s("roundtableId") == id && it.s("startTime") == event.s("startTime") && it.s("status") == "REGISTERED" }
            if (taken >= (rt.i("maxnumberofparticipants") ?: Int.MAX_VALUE)) fail(409, "event is full")
        }
        if (mine != null) return mine.with("status" to "REGISTERED", "updatedOn" to StubTime.iso(now)).also { user.roundtables[mine.ss("uuid")] = it }
        val uuid = newId()
        return obj(
            "uuid" to uuid, "status" to "REGISTERED", "roundtableId" to id, "calendarEventLink" to "{server}/web/calendar/$uuid.ics",
            "registeredOn" to StubTime.iso(now), "endTime" to event.ss("endTime"), "language" to event.ss("language"),
            "sessionTitle" to event["sessionTitle"], "speakerName" to event.ss("speakerName"), "startTime" to event.ss("startTime"),
            "subtitle" to event["subtitle"], "title" to (b.s("title") ?: rt.ss("title")),
        ).also { user.roundtables[uuid] = it }
    }
}
