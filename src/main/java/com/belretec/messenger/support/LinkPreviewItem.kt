/*
 * List item that shows a feedback item's title and category in the link preview layout. It reports
 * a tap as a null first argument plus the item id.
 */
package com.belretec.messenger.support

import android.view.View
import com.belretec.messenger.R
import com.belretec.messenger.chat.databinding.DixaLinkPreviewItemBinding

class LinkPreviewItem(
    item: FeedbackItem,
    private val onClick: ((String?, String) -> Unit)?,
) : BindableItem(item) {
    override fun getBinder(): (View) -> DixaLinkPreviewItemBinding = DixaLinkPreviewItemBinding::bind
    override val layoutRes: Int
        get() = R.layout.dixa_link_preview_item

    override fun bind(binding: DixaLinkPreviewItemBinding) = with(binding) {
        title.text = item.title
        category.text = item.category

        // A tap does nothing when no callback was given.
        root.setOnClick {
            onClick?.invoke(null, item.id)
        }
    }
}
