/*
 * Holds one comment on an article; email may be null.
 */
package com.belretec.messenger.support

internal data class ArticleCommentRequest(
    val articleId: String,
    val title: String,
    val text: String,
    val email: String?
)
