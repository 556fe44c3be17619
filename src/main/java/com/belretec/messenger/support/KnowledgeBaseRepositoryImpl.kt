/*
 * Implements a knowledge-base repository on top of KnowledgeBaseService. Each public method except
 * clearCache first calls resolveRequestContext to get a session token, company id and locale, then
 * calls one service endpoint and unwraps or maps its response. Category listings become
 * ArticleCategory trees with one level of subcategories. Suggested articles are kept in an
 * in-memory map until clearCache empties it. Search returns a Paging 3 flow whose sources reuse
 * the context captured when the pager is built.
 */
package com.belretec.messenger.support

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.belretec.knowledgebase.data.network.KnowledgeBaseService
import com.belretec.knowledgebase.model.ArticleCommentPost
import com.belretec.knowledgebase.model.ArticleFeedbackPost
import com.belretec.knowledgebase.model.ArticleViewPost
import com.belretec.knowledgebase.model.AsyncResult
import com.belretec.knowledgebase.model.CategoryWithArticles
import com.belretec.knowledgebase.model.FindArticlesPost
import com.belretec.knowledgebase.model.FindArticlesPostPaging
import com.belretec.knowledgebase.model.SuggestFromContextArticlesPost
import com.belretec.knowledgebase.model.SuggestedArticle
import kotlinx.coroutines.flow.Flow

internal class KnowledgeBaseRepositoryImpl(
    private val service: KnowledgeBaseService,
    private val authRepository: AttachmentRepository,
    private val settingsRepository: ArticleApi
) : ContactRepository {

    /**
     * Maps a pair of strings to suggested article summaries. Only fetchSuggestedArticles writes to
     * it, and only clearCache empties it.
     */
    private val sessionCache = HashMap<Pair<String, String>, List<ArticleSummary>>()

    /**
     * Returns token, company id and locale in that order, which every caller's destructuring
     * depends on. It throws IllegalStateException before any request is made if either the session
     * token or the company id is null.
     */
    private suspend fun resolveRequestContext(): Triple<String, String, String> {
        val sessionToken = authRepository.getSessionToken() ?: throw IllegalStateException("Session Token null")
        val kbCompanyId = settingsRepository.getKnowledgeBaseCompanyId() ?: throw IllegalStateException("Knowledge base companyId null")
        // The knowledge base expects "nb" instead of the generic Norwegian code
        val currentLocale = settingsRepository.getLanguage().let { if (it == "no") "nb" else it }
        return Triple(sessionToken, kbCompanyId, currentLocale)
    }

    /**
     * Fetches one page of a category with ten articles per page, passing page through unchanged.
     * The service's category object is returned as is, not mapped to ArticleCategory.
     */
    override suspend fun fetchCategoryWithArticles(categoryId: String, page: Int): CategoryWithArticles {
        val (sessionToken, kbCompanyId, currentLocale) = resolveRequestContext()
        val response = service.getCategoryArticles(
            categoryId = categoryId,
            sessionToken = sessionToken,
            companyId = kbCompanyId,
            locale = currentLocale,
            referer = "https://",
            page = page,
            perPage = 10
        )
        return response.data.category
    }

    /**
     * Converts every top-level category and each of its subcategories to ArticleCategory.
     * Subcategories get subcategories = null, so the tree is never deeper than two levels.
     * Summaries and headers pass null as their last argument, and each category passes false as
     * its final argument.
     */
    override suspend fun fetchCategoriesWithArticles(): List<ArticleCategory> {
        val (sessionToken, kbCompanyId, currentLocale) = resolveRequestContext()
        return service.getCategoriesWithArticles(
            sessionToken = sessionToken,
            companyId = kbCompanyId,
            locale = currentLocale,
            referer = "https://"
        ).data.categories.map { category ->
            ArticleCategory(
                name = category.name,
                description = category.description,
                articles = category.articles.results.map {
                    ArticleSummary(title = it.title, slug = it.slug, null)
                },
                header = ArticleCategory.CategoryHeader(
                    title = category.articles.header.title, null
                ),
                subcategories = category.subCategories.map { sub ->
                    ArticleCategory(
                        name = sub.name,
                        description = sub.description,
                        articles = sub.articles.results.map {
                            ArticleSummary(title = it.title, slug = it.slug, null)
                        },
                        header = ArticleCategory.CategoryHeader(
                            title = sub.articles.header.title, null
                        ),
                        subcategories = null,
                        false
                    )
                },
                false
            )
        }
    }

    override suspend fun fetchSuggestedArticles(): List<ArticleSummary> {
        val (sessionToken, kbCompanyId, currentLocale) = resolveRequestContext()

        val postData = SuggestFromContextArticlesPost(
            locale = currentLocale,
            referer = "https://",
            tags = emptyList(),
            isPortal = true,
            paging = FindArticlesPostPaging(size = 5)
        )

        // The key pairs the locale with itself, giving one cache entry per locale. For example,
        // "en" maps to ("en", "en"). The context is still resolved above and can throw before the
        // cache is checked.
        val key = currentLocale to currentLocale
        sessionCache[key]?.let { return it }

        val response = service.suggestFromContextArticles(
            sessionToken = sessionToken,
            companyId = kbCompanyId,
            payload = postData
        )

        val result = response.data.articles.results.map {
            ArticleSummary(
                title = it.title,
                slug = it.slug,
                null
            )
        }
        // Stored only after the call and the mapping succeed, so a failed request leaves the cache
        // unchanged.
        sessionCache[key] = result
        return result
    }

    /**
     * The locale is resolved but unused, since feedback is keyed only by article id.
     */
    override suspend fun submitArticleFeedback(request: ArticleFeedbackRequest): AsyncResult {
        val (sessionToken, kbCompanyId, _) = resolveRequestContext()

        val postData = ArticleFeedbackPost(
            title = request.title,
            referer = "https://",
            reaction = ArticleFeedbackPost.Reaction.valueOf(request.reaction.value)
        )

        val response = service.postArticleFeedback(
            articleId = request.articleId,
            sessionToken = sessionToken,
            companyId = kbCompanyId,
            payload = postData
        )
        return response.data.result
    }

    override suspend fun submitArticleComment(request: ArticleCommentRequest): AsyncResult {
        // The locale is discarded here as well. The comment carries the request's title, text and
        // email.
        val (sessionToken, kbCompanyId, _) = resolveRequestContext()

        val postData = ArticleCommentPost(
            title = request.title,
            referer = "https://",
            comment = request.text,
            email = request.email
        )

        val response = service.postArticleComment(
            articleId = request.articleId,
            sessionToken = sessionToken,
            companyId = kbCompanyId,
            payload = postData
        )
        return response.data.result
    }

    /**
     * Posts a view of articleId at the given url and returns the service's result unchanged.
     */
    override suspend fun recordArticleView(articleId: String, url: String): AsyncResult {
        val (sessionToken, kbCompanyId, _) = resolveRequestContext()

        val postData = ArticleViewPost(url = url, referer = "https://")

        val response = service.postArticleView(
            articleId = articleId,
            sessionToken = sessionToken,
            companyId = kbCompanyId,
            payload = postData
        )
        return response.data.result
    }

    override suspend fun findArticlesPager(
        query: String
    ): Flow<PagingData<SuggestedArticle>> {
        // Resolved once when the pager is created, so every PagingSource the factory builds later,
        // including after invalidation, uses these same token, company id and locale.
        val (sessionToken, kbCompanyId, currentLocale) = resolveRequestContext()

        val postData = FindArticlesPost(
            locale = currentLocale,
            referer = "https://",
            query = query
        )

        return Pager(
            config = PagingConfig(pageSize = 10, prefetchDistance = 1, enablePlaceholders = false),
            pagingSourceFactory = {
                KnowledgeBasePagingSource(
                    apiService = service,
                    searchQuery = SearchQuery(
                        sessionToken = sessionToken,
                        companyId = kbCompanyId,
                        payload = postData,
                    )
                )
            }
        ).flow
    }

    /**
     * Affects only suggested articles, because no other method reads or writes sessionCache.
     */
    override fun clearCache() {
        sessionCache.clear()
    }

    override suspend fun getArticleDetails(
        articleId: String?,
        slug: String?
    ): ArticleDetails {
        val (sessionToken, kbCompanyId, currentLocale) = resolveRequestContext()

        // Only slug is sent in the request, and articleId is not passed to the service.
        val response = service.getArticleDetails(
            slug = slug,
            sessionToken = sessionToken,
            companyId = kbCompanyId,
            referer = "https://",
            locale = currentLocale
        )
        val data = response.data.article
        return ArticleDetails(
            title = data.title,
            contents = data.content,
            articleId = articleId ?: kbCompanyId,
            slug = data.meta.slug,
            isForwarded = data.forwarded,
            plainTextContent = data.plainTextContent
        )
    }
}
