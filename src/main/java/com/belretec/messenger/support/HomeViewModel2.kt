/*
 * Drives an article screen by loading one article, recording that it was viewed, sending reader
 * feedback and opening conversations. Article, feedback and message progress each live in their
 * own state flow, starting at Idle and moving through CommentSending to CommentSent or
 * CommentError. combineStates merges the three into one Triple for the view. Loading only restarts
 * from Idle or an error, while feedback can be sent again at any time. Every navigation goes
 * through the router.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

internal class HomeViewModel2(
    private val repository: ArticleCommentService,
    settingsComponent: ConversationDao,
    private val navigationRouter: AuthRouter,
    private val allConversationsStateHolder: MessageStore,
    private val authRepository: AttachmentRepository,
    private val socketComponent: IdentityVerifier,
) : BaseViewModel() {

    private val articleState = MutableStateFlow<ArticleCommentState<ArticleCommentData>>(ArticleCommentState.Idle)
    private val feedbackState = MutableStateFlow<ArticleCommentState<ViewAction>>(ArticleCommentState.Idle)
    private val messageState = MutableStateFlow<ArticleCommentState<String>>(ArticleCommentState.Idle)

    init {
        // Called once per view model instance, during construction.
        settingsComponent.refresh()
    }

    fun navigateBack() {
        navigationRouter.navigateBack()
    }

    fun loadArticle(title: String?, articleId: String) {
        val value = articleState.value
        // Only (re)load when nothing has been loaded yet or the last attempt failed
        if (value == ArticleCommentState.Idle || value is ArticleCommentState.CommentError) {
            viewModelScope.launch {
                try {
                    // A null title throws before any state change, so the catch moves the state
                    // straight from Idle to CommentError with the exception text.
                    if (title == null) {
                        throw Exception("No id provided")
                    }
                    articleState.tryEmit(ArticleCommentState.CommentSending)
                    val webArticle = repository.getArticle(title, articleId)
                    articleState.tryEmit(
                        ArticleCommentState.CommentSent(
                            ArticleCommentData(
                                articleId,
                                title,
                                webArticle
                            )
                        )
                    )
                    // Runs only after the article state became CommentSent; failures here are
                    // logged inside sendArticleViewed and never turn the loaded article into an
                    // error.
                    sendArticleViewed(ArticleCommentData(articleId, title))
                } catch (e: Exception) {
                    // A cancelled load is neither logged nor turned into an error state, so the
                    // state keeps whatever value was last emitted.
                    if (e !is CancellationException) {
                        Logger2.error(
                            "Failed to load article for id $articleId",
                            exception = e
                        )
                        articleState.tryEmit(ArticleCommentState.CommentError(e.toString()))
                    }
                }
            }
        }
    }

    fun socketEvents() = socketComponent.events()

     fun updateConversation(conversation: ConversationSummary?) {
        // An existing conversation becomes a parcelable with its id, whether it has no last
        // message and whether it is closed; name, avatar and type are filled only when the agent
        // is a ConversationAgent.Agent, otherwise null. A null conversation becomes a
        // new-conversation target.
        val conversationParcelable = if (conversation != null) {
            val convId = conversation.id
            val id = convId
            val isEmpty = conversation.lastMessage == null
            val status = conversation.status == ConversationSummary.ConversationStatus.CLOSED
            val name = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.name
            val avatarImageUrl = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.avatarUrl
            val agentType = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.type
            ConversationParcelable(id, isEmpty, status, name, avatarImageUrl, agentType)
        } else {
            ConversationParcelable(null, isNewConversation = true)
        }

        var navigation : ChatEvents = ChatEvents.OpenConversation(conversationParcelable)
        // When verified, the router receives Tracked(OpenConversation(...)) instead of the bare
        // open event.
        if (socketComponent.isVerified()) {
            navigation = ChatEvents.Tracked(navigation)
        }

        return navigationRouter.route(navigation)
    }

    fun sendFeedback(article: ArticleCommentData, reaction: ArticleFeedbackRequest.Reaction) {
        viewModelScope.launch {
            try {
                // Each call restarts the cycle from CommentSending, and there is no check for a
                // send already in progress.
                feedbackState.emit(ArticleCommentState.CommentSending)
                val request =
                    ArticleFeedbackRequest(article.id, article.title, reaction)
                repository.sendFeedback(request)
                // For a non-positive reaction this waits for the inbox read in resolveReaction
                // before the state becomes CommentSent.
                feedbackState.emit(
                    ArticleCommentState.CommentSent(
                        resolveReaction(reaction)
                    )
                )
            } catch (e: Exception) {
                Logger2.error(
                    "Failed to send article feedback for id ${article.id}",
                    exception = e
                )
                feedbackState.emit(ArticleCommentState.CommentError(e.toString()))
            }
        }
    }

    fun combineStates() = combine(articleState, feedbackState, messageState) { article, feedback, message -> Triple(article, feedback, message) }

    private suspend fun resolveReaction(reaction: ArticleFeedbackRequest.Reaction): ViewAction =
        when (reaction) {
            // A positive reaction ends with no follow-up action.
            ArticleFeedbackRequest.Reaction.POSITIVE -> ViewAction.None
            else -> {
                // Reads only the first inbox emission; if the flow completes without emitting,
                // single throws and sendFeedback reports CommentError.
                val onlyConversations = InboxConversationsFlow(allConversationsStateHolder.inboxStates()).take(1).single()
                // Offers the first conversation, or null when the list is null or empty.
                ViewAction.ConversationLoaded(onlyConversations?.firstOrNull())
            }
        }

    private suspend fun sendArticleViewed(articleComment: ArticleCommentData) {
        try {
            repository.sendViewed(articleComment.id, articleComment.title)
        } catch (e: Exception) {
            Logger2.error(
                "Failed to send article viewed event for id " + "${articleComment.id}",
                exception = e
            )
        }
    }
}
