/*
 * Sends requests to the prompts endpoint through the authenticated JSON client: a GET returns the
 * list of prompt topics, and a POST with an optional suggested-topic request returns a prompt.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.moodJournal.RemotePrompt
import com.evleno.app.shared.data.remote.model.moodJournal.RemotePromptTopic
import com.evleno.app.shared.data.remote.model.moodJournal.RemoteSuggestedTopicRequest
import com.evleno.app.shared.networking.JsonAuthClient

class PromptsApi(
    private val client: JsonAuthClient,
) {

    suspend fun getAllTopics(): List<RemotePromptTopic> = client.get(
        PROMPTS_ENDPOINT,
    )

    suspend fun getPrompts(remoteRequest: RemoteSuggestedTopicRequest?): RemotePrompt = client.post(
        PROMPTS_ENDPOINT,
        remoteRequest,
    )

    companion object {
        // Built from the configured base URL when the companion is first used; both calls use this
        // same path.
        private val PROMPTS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/prompts"
    }
}
