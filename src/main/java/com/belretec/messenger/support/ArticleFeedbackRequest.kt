/*
 * Carries one reaction to an article, together with the article's id and title.
 */
package com.belretec.messenger.support

data class ArticleFeedbackRequest(
    val articleId: String,
    val title: String,
    val reaction: Reaction
) {
    enum class Reaction(val value: String) {
        POSITIVE("POSITIVE"),
        NEGATIVE("NEGATIVE")
    }
}
