/*
 * List row for an ArticleCategory. It shows a progress indicator while the category's articles
 * result is Result.Empty. Otherwise it shows a title tinted with textColor that passes the
 * category id to clickHandler when tapped.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.annotation.ColorInt
import androidx.viewbinding.ViewBinding
import com.belretec.messenger.R

class MoreArticlesItem(
    item: ArticleCategory,

    private val clickHandler: (id: String) -> Unit,

    @ColorInt
    private val textColor: Int,

) : BindableItem<ArticleCategory>(item) {

    override val bindFunction: (View) -> DixaShowMoreItemBinding = DixaShowMoreItemBinding::bind

    override val layoutRes = R.layout.dixa_show_more_item

    override fun bindViews(viewBinding: ViewBinding) {
        with(viewBinding as DixaShowMoreItemBinding) {
            // The title text and color are set in both states, so they are ready when the title is
            // shown.
            textViewItemTitle.text =
                getString(this, R.string.dixa_knowledge_base_more_articles)
            textViewItemTitle.applyColor(textColor)

            // While more articles are loading, show the progress instead of the title
            if (item.articles.result == Result.Empty) {
                textViewItemTitle.animateVisibility(false)
                progressMoreArticles.animateVisibility(true)
            } else {
                textViewItemTitle.animateVisibility(true)
                progressMoreArticles.animateVisibility(false)
                // The click handler is attached only in the loaded branch.
                root.onClick {
                    clickHandler.invoke(item.id)
                }
            }
        }
    }
}
