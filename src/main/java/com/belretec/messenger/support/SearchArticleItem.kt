/*
 * Binds one article search result to a board row with a title, an optional top divider, an arrow
 * icon, and a click that reports the article's id and locale.
 */
package com.belretec.messenger.support

import android.view.View
import com.belretec.messenger.R

internal class SearchArticleItem(
    searchArticle: ArticleSummary,
    private val showTopDivider: Boolean = false,
    private val clickHandler: (String, String) -> Unit,
    private val textStyle: Int = 0,
) : BindableItem<DixaBoardItemBinding>(searchArticle) {

    override fun getLayoutRes(): Int = R.layout.dixa_board_item

    override val binder: (View) -> DixaBoardItemBinding = DixaBoardItemBinding::bind

    override fun bindViews(binding: DixaBoardItemBinding) {
        val article = item as ArticleSummary
        binding.title.run {
            // Uses the first search highlight, rendered as styled text, when one exists; otherwise
            // the plain title.
            text = article.highlights?.firstOrNull()?.let { HighlightFormatter.asSpannedString(it) } ?: article.title
            maxLines = 3
            // Clears any earlier typeface so applyStyle starts from the default.
            typeface = null
            applyStyle(textStyle)
        }

        binding.viewTopDivider.setVisible(showTopDivider)

        binding.arrow.setImageResource(R.drawable.ic_dixa_arrow_front)
        binding.root.setClickListener {
            val clickedArticle = item as ArticleSummary
            clickHandler(clickedArticle.articleId, clickedArticle.locale)
        }
    }
}
