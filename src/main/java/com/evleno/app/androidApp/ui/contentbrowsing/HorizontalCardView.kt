/*
 * Renders one content card in a horizontal layout. setStyle copies a CardModelUi into the child
 * views, then applies the per-type title and colours from ContentTypeStore. The dynamic pass picks
 * either a progress block or a horizontal tag list. It also loads the thumbnail with Glide and
 * toggles the favourite, notes and completed icons.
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
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.FocusListCardsViewAdapter
import com.evleno.app.androidApp.ui.tools.TimeTypeTagView
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.viewModel.data.ContentType

class HorizontalCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleCard: AppCompatTextView

    /**
     * Lazy lookups like this one resolve on first access, which comes after init has inflated the
     * layout, so they find the inflated children.
     */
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

    private val notesIcon: AppCompatImageView

    private val thumbnailCard: ImageView by lazy {
        findViewById(R.id.iv_image)
    }

    private val progressBarLayout: ConstraintLayout by lazy {
        findViewById(R.id.progress_bar)
    }

    private val progressBar: LinearProgressIndicator by lazy {
        findViewById(R.id.lpi_progress)
    }

    private val progressText: AppCompatTextView by lazy {
        findViewById(R.id.progress_bar_title)
    }

    private val completedIcon: AppCompatImageView by lazy {
        findViewById(R.id.iv_program_completed)
    }

    /**
     * Inflation must run before the three findViewById calls below, or the eagerly assigned fields
     * would not find their children.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        inflater.inflate(R.layout.item_horizontal_view, this, true)
        titleCard = findViewById(R.id.content_type_title)
        favouriteIconView = findViewById(R.id.iv_favourite)
        notesIcon = findViewById(R.id.id_notes_taken)
    }

    /**
     * contentType drives only the static title and colours, while model.contentType drives the tag
     * header and the image scaling, so the two may differ. Every call overwrites the text, the
     * progress block or tags, the image and the icons.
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
            model.isFavourite,
            model.hasNotes,
            model.progressModel
        )
        setStaticStyle(contentType)
        // Invalidating and requesting layout after both passes lets size changes from new text or
        // toggled visibility take effect.
        invalidate()
        requestLayout()
    }

    private fun setStaticStyle(contentType: ContentType) {
        // A content type with no entry in the map leaves the title, colours and backgrounds as
        // they were rather than clearing them.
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
        isFavourite: Boolean? = false,
        hasNotes: Boolean = false,
        progressModel: CardUiModelShared.ProgressModel?,
    ) {
        textCard.text = text
        // The progress block replaces the tag list only when a progress model exists and is in
        // progress. A null model, or one that is not in progress, shows tags instead.
        if (progressModel != null && progressModel.isInProgress) {
            showProgressBar(progressModel)
        } else {
            showTags(tagList)
        }
        headerTags.setTimeAndType(firstTagText, secondaryTagText, contentType)
        showImage(thumbnailUrl, contentType)
        // A null favourite flag and a null progress model both count as false, so the matching
        // icons are hidden.
        showIcons(isFavourite ?: false, hasNotes, progressModel?.completed ?: false)
    }

    /**
     * A new layout manager and adapter are created on every call, so the list is rebuilt from
     * tagList rather than updated in place.
     */
    private fun showTags(tagList: List<String>?) {
        gone(progressBarLayout)
        visible(focusList)
        focusList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        focusList.adapter = FocusListCardsViewAdapter(tagList)
    }

    private fun showProgressBar(progressModel: CardUiModelShared.ProgressModel) {
        visible(progressBarLayout)
        gone(focusList)
        // Scales the progress value by 100 and truncates: a progress of 0.456 becomes 45.6, then
        // 45.
        progressBar.progress = (progressModel.progress * 100).toInt()
        progressText.text =
            context.getString(
                R.string.home_trainings_in_progress_item_modules_completed_pattern,
                progressModel.completedModulesCount,
                progressModel.modulesCount
            )

    }

    private fun showImage(
        thumbnailUrl: String?,
        contentType: ContentType
    ) {
        // JOURNEY thumbnails use fitCenter so the whole image stays visible. Every other type uses
        // centerCrop, which fills the view and trims the edges.
        when (contentType) {
            ContentType.JOURNEY -> Glide.with(this)
                .load(thumbnailUrl)
                .fitCenter()
                .into(thumbnailCard)

            else ->
                Glide.with(this)
                    .load(thumbnailUrl)
                    .centerCrop()
                    .into(thumbnailCard)
        }
    }



    /**
     * Each icon is set explicitly in both states, so a card bound again never keeps an icon from
     * its previous model.
     */
    private fun showIcons(
        isFavourite: Boolean,
        hasNotes: Boolean,
        isCompleted: Boolean
    ) {
        favouriteIconView.apply {
            when (isFavourite) {
                true -> {
                    setBackgroundResource(R.drawable.ic_favorite_red_heart)
                    visible(this)
                }

                false -> {
                    gone(this)
                }
            }
        }

        notesIcon.apply {
            when (hasNotes) {
                true -> visible(this)
                false -> gone(this)
            }
        }

        completedIcon.apply {
            when(isCompleted){
                true -> visible(this)
                false -> gone(this)
            }
        }
    }


}
