/*
 * Collects one carousel's state flow and renders each value through a CarouselCollector bound to
 * the given adapter and views. The call stays suspended while collection runs, so callers launch
 * it in its own coroutine.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.ui.modules.content.adapter.VerticalCardsAdapter
import com.evleno.app.shared.data.model.ContentCardsShelf
import dev.icerock.moko.mvvm.flow.CStateFlow

internal suspend fun collectCarousel(
    carouselData: CStateFlow<ContentCardsShelf>,
    adapter: VerticalCardsAdapter,
    tvCarouselTitle: AppCompatTextView,
    carouselRecyclerView: RecyclerView
) {
   carouselData.collect(CarouselCollector(adapter, tvCarouselTitle, carouselRecyclerView))
}
