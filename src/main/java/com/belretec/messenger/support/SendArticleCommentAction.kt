/*
 * Sends one article comment through the owner's repository and reports progress on
 * owner.messageState: CommentSending first, then CommentSent or CommentError.
 */
package com.belretec.messenger.support

internal class SendArticleCommentAction(
    private val owner: HomeViewModel2,
    private val commentData: ArticleCommentData,
    private val articleId: String
) {

    suspend operator fun invoke() {
        try {
            owner.messageState.emit(ArticleCommentState.CommentSending)
            // The email is null when no user identity is set, and it is passed to the request as
            // is.
            val emailClaim = owner.authRepository.userIdentity?.email
            val request = with(commentData) {
                ArticleCommentRequest(id, title, articleId, emailClaim)
            }
            owner.repository.send(request)
            owner.messageState.emit(ArticleCommentState.CommentSent(articleId))
        } catch (e: Exception) {
            Logger.error("Failed to send article comment for id ${commentData.id}", throwable = e)
            owner.messageState.emit(ArticleCommentState.CommentError(e.toString()))
        }
    }
}
