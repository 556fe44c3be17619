/*
 * Renders one content card in a vertical layout from a CardModelUi. It shows the text, a
 * horizontal tag list, the tag header, a Glide thumbnail and a favourite icon, then applies the
 * per-type title and colours from ContentTypeStore. Unlike the horizontal card, it has no progress
 * block and no notes or completed icons, and the tag list is always shown.
 */
package com.evleno.app.androidApp.ui.contentbrowsing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.FocusListCardsViewAdapter
import com.evleno.app.androidApp.ui.tools.TimeTypeTagView
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.data.ContentType

class VerticalCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleCard: AppCompatTextView

    private val headerTags: TimeTypeTagView by lazy {
        findViewById(R.id.tag_time_type)
    }

    private val textCard: TextView by lazy {
        findViewById(R.id.tv_title)
    }


    private val focusList: RecyclerView by lazy {
        findViewById(R.id.rv_tv_focus_list)
    }


    private val favouriteIconView: AppCompatImageView

    private val thumbnailCard: ImageView by lazy {
        findViewById(R.id.iv_image)
    }

    /**
     * The layout must be inflated before the eager lookups below. The lazy fields resolve later,
     * on first use inside setStyle.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        inflater.inflate(R.layout.item_vertical_card_view, this, true)
        titleCard = findViewById(R.id.content_type_title)
        favouriteIconView = findViewById(R.id.iv_favourite)
    }

    /**
     * contentType selects the static title and colours, while model.contentType goes to the tag
     * header. setUpDynamicData runs first, so the static style is applied last.
     */
    fun setStyle(
        contentType: ContentType,
        model: CardModelUi
    ) {

        setUpDynamicData(
            model.thumbnailUrl,
            model.text,
            model.contentType,
            model.firstTagText,
            model.secondaryTagText,
            model.tagList,
            model.isFavourite
        )
        setStaticStyle(contentType)
        invalidate()
        requestLayout()
    }

    private fun setStaticStyle(contentType: ContentType) {
        // When the map has no entry for the type, the previous title, colour and backgrounds stay
        // unchanged.
        ContentTypeStore.CONTENT_TYPE_RESOURCES[contentType]?.let {
            titleCard.text = it.titleContentType
            titleCard.setTextColor(ContextCompat.getColor(context, it.colorHeaderTags))
            thumbnailCard.setBackgroundResource(it.cardDefaultBackgroundColor)
            titleCard.setBackgroundResource(it.cardDefaultBackgroundColor)
        }
    }

    private fun setUpDynamicData(
        thumbnailUrl: String?,
        text: String?,
        contentType: ContentType,
        firstTagText: String?,
        secondaryTagText: String? = "",
        tagList: List<String>?,
        isFavourite: Boolean? = false
    ) {
        textCard.text = text
        // A new layout manager and adapter are built on every bind, which replaces the list
        // contents wholesale.
        focusList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        focusList.adapter = FocusListCardsViewAdapter(tagList)
        headerTags.setTimeAndType(firstTagText, secondaryTagText, contentType)
        // No scale transform is requested here, unlike the horizontal card's choice between
        // fitCenter and centerCrop.
        Glide.with(this)
            .load(thumbnailUrl)
            .into(thumbnailCard)

        favouriteIconView.apply {
            // isFavourite is nullable, so the else branch treats null as hidden, just as false is.
            when (isFavourite) {
                true -> {
                    setBackgroundResource(R.drawable.ic_favorite_red_heart)
                    visible(this)
                }

                false -> {
                    gone(this)
                }
                else -> gone(this)
            }
        }
    }

}
