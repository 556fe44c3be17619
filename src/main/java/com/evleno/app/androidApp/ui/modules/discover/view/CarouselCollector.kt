/*
 * Applies each emitted shelf state to one carousel: its adapter, its title view and its list view.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.adapter.VerticalCardsAdapter
import com.evleno.app.shared.data.model.ContentCardsShelf
import kotlinx.coroutines.flow.FlowCollector

internal class CarouselCollector(
    private val adapter: VerticalCardsAdapter,
    private val tvCarouselTitle: AppCompatTextView,
    private val carouselRecyclerView: RecyclerView
) : FlowCollector<ContentCardsShelf> {
    override suspend fun emit(value: ContentCardsShelf) {

        // A hidden shelf only hides its two views, and the adapter keeps its previous cards. A
        // visible emission always replaces the cards and the title before showing the views.
        if (value.visible) {
            adapter.setData(value.cardsList, shelfType = value.shelfType)
            tvCarouselTitle.text = value.shelfType.getShelfTitle()
            carouselRecyclerView.visible()
            tvCarouselTitle.visible()
        } else {
            carouselRecyclerView.gone()
            tvCarouselTitle.gone()
        }
    }

}
