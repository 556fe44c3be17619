/*
 * Binds one article source row: the row shows the item's title, and a tap anywhere on the row
 * passes the item's url and title to the onSelected callback.
 */
package com.belretec.messenger.support

import android.view.View
import com.belretec.messenger.R

class ArticleSourceHolder(
    val item: ChatEvent.Message.ArticleSourceItem,
    private val onSelected: (url: String, title: String) -> Unit
) : BindableItem<ArticleSourceBinding>(item) {

    override val layoutId: Int
        get() = R.layout.dixa_item_article_source

    override val bindingFactory: (view: View) -> ArticleSourceBinding = ArticleSourceBinding::bind

    override fun bind(viewBinding: ArticleSourceBinding) {
        viewBinding.root.onClick { onSelected(item.url, item.title) }
        viewBinding.title.text = item.title
    }
}
