/*
 * Converts a remote expert record into a serializable display model and supplies two blank
 * placeholders. fromRemote copies the fields one to one, except that the last name is cut to its
 * initial and active is renamed isActive; getLanguagesLocalisedString turns the stored codes into
 * translated text.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.remote.model.RemoteExpert
import kotlinx.serialization.Serializable

@Serializable
data class Expert(
    val id: String,
    val name: String,
    val pictureUrl: String,
    val languages: List<String>,
    val introduction: String,
    val experience: String,
    val description: String,
    val motivation: String,
    val importantTopics: String,
    val isActive: Boolean
) {
    /**
     * Maps each stored code through Language.fromValue, takes its expertLanguageTranslation and
     * joins the results with ", ". An empty list gives an empty string.
     */
    fun getLanguagesLocalisedString(): String {
        return languages.joinToString(", ") { languageAbbreviation ->
            Language.fromValue(languageAbbreviation).expertLanguageTranslation
        }
    }

    companion object {
        fun fromRemote(remoteExpert: RemoteExpert): Expert {
            return Expert(
                id = remoteExpert.id,
                // Only the first letter of the last name is shown
                name = remoteExpert.firstName + " " + remoteExpert.lastName.take(Math.min(1, remoteExpert.lastName.length)),
                pictureUrl = remoteExpert.pictureUrl,
                languages = remoteExpert.languages,
                introduction = remoteExpert.expertIntroduction,
                experience = remoteExpert.experience,
                description = remoteExpert.description,
                motivation = remoteExpert.motivation,
                importantTopics = remoteExpert.importantTopics,
                isActive = remoteExpert.active
            )
        }

        /**
         * Has all fields blank, and is the only placeholder that is inactive.
         */
        fun nonExisting(): Expert {
            return Expert(
                id = "",
                name = "",
                pictureUrl = "",
                languages = emptyList(),
                introduction = "",
                experience = "",
                description = "",
                motivation = "",
                importantTopics = "",
                isActive = false
            )
        }

        /**
         * Differs from nonExisting only in that isActive is true.
         */
        fun empty(): Expert {
            return Expert(
                id = "",
                name = "",
                pictureUrl = "",
                languages = emptyList(),
                introduction = "",
                experience = "",
                description = "",
                motivation = "",
                importantTopics = "",
                isActive = true
            )
        }
    }
}
