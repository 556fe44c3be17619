/*
 * Renders one article category as a list row whose title typeface and plus or minus icon both
 * follow the category's expanded flag, with taps on the row routed through a listener built from
 * this item.
 */
package com.belretec.messenger.support

import androidx.annotation.StyleRes
import com.belretec.messenger.R

/**
 * One item in the category list: the category title with an expand or collapse icon.
 */
internal class CategoryItem(
    private val category: ArticleCategory,
    private val clickHandler: (String) -> Unit,
    @StyleRes private val textStyle: Int
) :
    BindableItem<DixaBoardItemBinding>(category) {

    override val initializeViewBinding = DixaBoardItemBinding::bind

    override fun getLayout(): Int = R.layout.dixa_board_item

    override fun bindViews(binding: DixaBoardItemBinding) {
        binding.title.text = category.title
        // Expanded categories get a bold title and a minus icon, collapsed ones a regular title
        // and a plus icon.
        binding.title.typeface =
            if (category.isExpanded) Typefaces.bold() else Typefaces.regular()
        TextStyles.apply(target = binding.title, style = textStyle)
        binding.icon.setImageResource(
            if (category.isExpanded) R.drawable.ic_dixa_minus
            else R.drawable.ic_dixa_plus
        )

        // The listener receives this item itself, not the category.
        ClickListeners.bind(binding.root, CategoryItemClickListener(this))
    }
}
