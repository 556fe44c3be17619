/*
 * Holds one article's fields; companyId is the only nullable one.
 */
package com.belretec.messenger.support

internal data class ArticleDetails(
    val id: String,
    val title: String,
    val companyId: String?,
    val category: String,
    val slug: String,
    val body: String
)
