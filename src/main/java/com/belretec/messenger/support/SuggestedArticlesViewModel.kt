/*
 * Holds the suggested-article list as StateFlow-backed UI state and routes article and
 * conversation-list navigation through NavigationRouter. If settings report enabled at
 * construction, a coroutine in viewModelScope moves uiState from Loading to Empty and then to the
 * repository's result.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SuggestedArticlesViewModel(
    private val repository: ContactRepository,
    private val settings: ArticleApi,
    private val navigationRouter: NavigationRouter
) : BaseViewModel() {

    val uiState = MutableStateFlow<Result2<List<ArticleSummary>>>(
        Result2.Loading
    )

    /**
     * The setting is checked only once, here. If it is disabled, no load runs and uiState stays at
     * Loading.
     */
    init {
        if (settings.isEnabled()) {
            collectSuggestionState()
        }
    }

    private suspend fun loadSuggestions(): Result2<List<ArticleSummary>> {
        return try {
            if (!settings.isEnabled()) {
                // The value is discarded; suggestions are still fetched below.
                Result2.Loaded(emptyList<ArticleSummary>())
            }
            val articles = repository.getSuggestedArticles()
            Result2.Loaded(articles)
        } catch (e: Exception) {
            Logger2.error("Failed to suggest from context articles", throwable = e)
            Result2.Failure(e.toString())
        }
    }

    private fun collectSuggestionState() {
        viewModelScope.launch {
            uiState.emit(Result2.Empty)
            uiState.emit(loadSuggestions())
        }
    }

    fun openArticle(url: String?, articleId: String) {
        navigationRouter.navigateTo(
            ChatEvents.OpenArticle(url, articleId)
        )
    }

    fun getSettingsValue(): String {
        return settings.getValue()
    }

    fun openConversationList() {
        navigationRouter.navigateTo(ChatEvents.OpenConversationList)
    }

    /**
     * The repository is cleared after the base cleanup runs, when the ViewModel itself is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }
}
