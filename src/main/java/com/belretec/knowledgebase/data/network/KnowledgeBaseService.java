/*
 * Declares the knowledge-base HTTP API as a Retrofit interface covering article comments,
 * feedback, views, search, details, category listings and contextual suggestions. Each method's
 * trailing Continuation makes it a Kotlin suspend call to Retrofit, which resumes the caller with
 * the response body parsed into the named response type. Calls are independent and need no set
 * order. All of them pass the session token and company id as query parameters, so a caller must
 * hold both before calling any of them.
 */
package com.belretec.knowledgebase.data.network;

import com.belretec.knowledgebase.model.ArticleCommentPost;
import com.belretec.knowledgebase.model.ArticleCommentResponse;
import com.belretec.knowledgebase.model.ArticleFeedbackPost;
import com.belretec.knowledgebase.model.ArticleFeedbackResponse;
import com.belretec.knowledgebase.model.ArticleResponse;
import com.belretec.knowledgebase.model.ArticleViewPost;
import com.belretec.knowledgebase.model.ArticleViewResponse;
import com.belretec.knowledgebase.model.CategoriesWithArticlesResponse;
import com.belretec.knowledgebase.model.CategoryWithArticlesResponse;
import com.belretec.knowledgebase.model.FindArticlesPost;
import com.belretec.knowledgebase.model.SearchArticlesResponse;
import com.belretec.knowledgebase.model.SuggestFromContextArticlesPost;
import com.belretec.knowledgebase.model.SuggestedFromContextArticlesResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The Object return carries either the finished result or the coroutine suspension marker, so
 * Kotlin callers see a plain suspend function returning the response type.
 */
public interface KnowledgeBaseService {
    /**
     * The articleId fills the path segment, while the comment itself travels as the JSON body,
     * unlike the session and company values, which go in the query string.
     */
    @POST("v1/messenger/knowledge-base/articles/{articleId}/comment")
    Object postArticleComment(@Path("articleId") String articleId, @Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Body ArticleCommentPost articleCommentPost, Continuation<? super ArticleCommentResponse> continuation);

    @POST("v1/messenger/knowledge-base/articles/{articleId}/feedback")
    Object postArticleFeedback(@Path("articleId") String articleId, @Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Body ArticleFeedbackPost articleFeedbackPost, Continuation<? super ArticleFeedbackResponse> continuation);

    @POST("v1/messenger/knowledge-base/articles/{articleId}/view")
    Object postArticleView(@Path("articleId") String articleId, @Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Body ArticleViewPost articleViewPost, Continuation<? super ArticleViewResponse> continuation);

    @POST("v1/messenger/knowledge-base/articles/search")
    Object searchArticles(@Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Body FindArticlesPost findArticlesPost, Continuation<? super SearchArticlesResponse> continuation);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null languageId or pageUrl
     * is simply dropped from the request URL.
     */
    @GET("v1/messenger/knowledge-base/articles/{articleId}")
    Object getArticleDetails(@Path("articleId") String articleId, @Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Query("languageId") String languageId, @Query("pageUrl") String pageUrl, Continuation<? super ArticleResponse> continuation);

    /**
     * The offset and limit are primitive ints, so both are always sent; for example, offset 20
     * with limit 10 asks for the third page of ten.
     */
    @GET("v1/messenger/knowledge-base/categories/{categoryId}/articles")
    Object getCategoryArticles(@Path("categoryId") String categoryId, @Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Query("languageId") String languageId, @Query("pageUrl") String pageUrl, @Query("offset") int offset, @Query("limit") int limit, Continuation<? super CategoryWithArticlesResponse> continuation);

    @POST("v1/messenger/knowledge-base/articles/suggest_contextual")
    Object suggestFromContextArticles(@Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Body SuggestFromContextArticlesPost suggestFromContextArticlesPost, Continuation<? super SuggestedFromContextArticlesResponse> continuation);

    /**
     * Fetches every category with its articles in a single request, with no paging parameters.
     */
    @GET("v1/messenger/knowledge-base/categories/articles")
    Object getCategoriesWithArticles(@Query("sessionToken") String sessionToken, @Query("companyId") String companyId, @Query("languageId") String languageId, @Query("pageUrl") String pageUrl, Continuation<? super CategoriesWithArticlesResponse> continuation);
}
