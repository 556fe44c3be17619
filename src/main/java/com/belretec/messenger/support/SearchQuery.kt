/*
 * Groups a session token and company id with an article search request body, compared by value.
 */
package com.belretec.messenger.support

import com.belretec.knowledgebase.model.FindArticlesPost

data class SearchQuery(
    val sessionToken: String,
    val companyId: String,
    val body: FindArticlesPost
)
