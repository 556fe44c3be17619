/*
 * Maps raw content-type strings to a closed set of singleton ContentType cases, each holding its
 * string in value, so callers can match exhaustively with when. Strings that match no case are
 * kept in Unknown.
 */
package com.evleno.app.shared.viewModel.data.content

sealed class ContentType(val value: String) {
    companion object {
        /**
         * getContentTypeFromValue has no branch for this string, so passing it yields
         * Unknown("all").
         */
        const val VALUE_ALL = "all"

        /**
         * Matching is exact and case-sensitive, so "Text_Input" becomes Unknown; the function
         * never throws. A new case needs both an object and a branch here.
         */
        fun getContentTypeFromValue(contentType: String): ContentType {
            return when (contentType) {
                "text_input" -> TextInput
                "summary" -> Summary
                "meditation" -> Meditation
                "reflection" -> Reflection
                "choice" -> Choice
                "multistep" -> MultiStep
                "module" -> Module
                "theory" -> Theory
                "partner" -> Partner
                "multiple_text" -> MultipleText
                "program" -> Program
                "audio" -> Audio
                "module_introduction" -> ModuleIntroduction
                "module_summary" -> ModuleSummary
                "multiple_choice" -> MultipleChoice
                "exercise" -> Exercise
                "multiple_rating" -> MultipleRating
                else -> Unknown(contentType)
            }
        }
    }

    object TextInput : ContentType("text_input")

    object Summary : ContentType("summary")

    object Meditation : ContentType("meditation")

    object Reflection : ContentType("reflection")

    object Choice : ContentType("choice")

    object MultiStep : ContentType("multistep")

    object Module : ContentType("module")

    object Theory : ContentType("theory")

    object Partner : ContentType("partner")

    object MultipleText : ContentType("multiple_text")

    object Program : ContentType("program")

    object Audio : ContentType("audio")

    object ModuleIntroduction : ContentType("module_introduction")

    object ModuleSummary : ContentType("module_summary")

    object MultipleChoice : ContentType("multiple_choice")

    object Exercise : ContentType("exercise")

    object MultipleRating : ContentType("multiple_rating")

    /**
     * Because Unknown is a data class, equal strings give equal instances, and value keeps the
     * original text.
     */
    data class Unknown(val type: String) : ContentType(type)
}
