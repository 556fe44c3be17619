package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.model.CardModelUi
import com.evleno.app.androidApp.ui.modules.content.model.ContentTypeStore
import com.evleno.app.androidApp.ui.shared.adapter.FocusListCardsViewAdapter
import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

/**
 * CustomView for ContentCard
 * Init the view holders and pass the dynamic data to update the UI
 * Only CardType Program uses Glide fitCenter; all other card types use centerCrop
 */
abstract class ContentCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    // prop to control whether to show focus topics on bottom of card
    abstract var showFocusTopics: Boolean

    /**
     * Views are looked up lazily on first use, so the subclass must have inflated a layout
     * containing these ids before setStyle or addClickListener is called.
     */
    private val cardView by lazy { findViewById<MaterialCardView>(R.id.cv_container) }
    private val titleCard by lazy { findViewById<AppCompatTextView>(R.id.content_type_title) }
    private val duration by lazy { findViewById<AppCompatTextView>(R.id.content_duration) }
    private val textCard by lazy { findViewById<TextView>(R.id.tv_title) }
    private val focusList by lazy { findViewById<RecyclerView>(R.id.rv_tv_focus_list) }
    private val favouriteIconView by lazy { findViewById<AppCompatImageView>(R.id.iv_favourite) }
    private val notesIcon by lazy { findViewById<AppCompatImageView>(R.id.id_notes_taken) }
    private val thumbnailCard by lazy { findViewById<ImageView>(R.id.iv_image) }
    private val progressBarLayout by lazy { findViewById<ConstraintLayout>(R.id.progress_bar) }
    private val progressBar by lazy { findViewById<LinearProgressIndicator>(R.id.lpi_progress) }
    private val progressText by lazy { findViewById<AppCompatTextView>(R.id.progress_bar_title) }
    private val completedIcon by lazy { findViewById<AppCompatImageView>(R.id.iv_program_completed) }

    /**
     * Function add CardViewListener on CardView click
     */
    fun addClickListener(onClick: () -> Unit) {
        // The listener sits on the inner card, not on this view. A later call replaces the earlier
        // listener.
        cardView.setOnClickListener {
            onClick()
        }
    }

    fun setStyle(model: CardModelUi) {
        setUpDynamicData(
            model.thumbnailUrl,
            model.text,
            model.cardType,
            model.icon,
            model.durationTag,
            model.focusTopicKeys,
            model.isFavourite,
            model.hasNotes,
            model.progressModel
        )
        // Runs after the dynamic data. For a card type missing from CONTENT_TYPE_RESOURCES, the
        // title and background are left as they were before.
        setStaticStyle(model.cardType)

        this.invalidate()
        this.requestLayout()
    }

    private fun setStaticStyle(cardType: CardTypeShared) {
        val cardResources = ContentTypeStore.CONTENT_TYPE_RESOURCES[cardType]
        cardResources?.let { // Handle cases where the type might not be in our map
            // Update all UI elements from the resources object
            titleCard.setText(it.titleContentType)
            thumbnailCard.setBackgroundResource(it.cardDefaultBackgroundColor)
        }
    }

    /**
     * Function setup dynamic data to reflect on UI at runtime
     */
    private fun setUpDynamicData(
        thumbnailUrl: String?,
        text: String?,
        cardType: CardTypeShared,
        cardIcon: CardModelUi.CardIcon?,
        durationTag: String?,
        focusTopicKeys: List<String>,
        isFavourite: Boolean = false,
        hasNotes: Boolean = false,
        progressModel: ContentCard.ProgressModel?
    ) {

        textCard.text = text

        // Progress wins over focus topics: an in-progress card shows the bar even when
        // showFocusTopics is true. A null progressModel counts as not in progress.
        if (progressModel?.isInProgress == true) {
            showProgressBar(cardType, progressModel)
        } else if (showFocusTopics) {
            showTags(focusTopicKeys)
        } else {
            progressBarLayout.gone()
            // invisible rather than gone keeps the list's space in the layout.
            focusList.invisible()
        }

        duration.text = durationTag
        showImage(thumbnailUrl, cardType)
        // A missing progressModel is treated as not completed.
        showIcons(isFavourite, hasNotes, progressModel?.completed ?: false)
    }

    /**
     * Function shows tags on card in bottom
     */
    private fun showTags(focusTopicKeys: List<String>) {
        progressBarLayout.gone()
        focusList.visible()

        // Keys not found in Focus.allFocusTopics are dropped without error. The first topic with a
        // matching value wins, and duplicate keys give duplicate tags.
        val shortTexts = focusTopicKeys
            .mapNotNull { key -> Focus.allFocusTopics.firstOrNull { it.value == key }?.shortText }

        // A new adapter is built on every bind, so no tag state carries over between cards.
        focusList.adapter =
            FocusListCardsViewAdapter(shortTexts)
    }

    /**
     * function shows progress bar where currently users are
     */
    private fun showProgressBar(cardType: CardTypeShared, progressModel: ContentCard.ProgressModel) {
        progressBarLayout.visible()
        focusList.gone()

        var progressValue = progressModel.progress ?: 0f

        progressBar.max = 100
        // progress is read as a fraction, so 0.42f becomes 42 of max 100. A null progress shows as
        // 0.
        progressBar.progress = (progressValue * 100).toInt()

        val progressStringResId =
            ContentTypeStore.CONTENT_TYPE_RESOURCES[cardType]?.progressTextPattern
        // With no pattern for this card type, progressText keeps whatever text it held before.
        progressStringResId?.let {
            // Format the string resource pattern with the step counts
            val finalProgressText = this.context.getString(
                progressStringResId,
                progressModel.completedStepsCount,
                progressModel.totalStepsCount
            )

            // Set the final, formatted text
            progressText.text = finalProgressText
        }
    }

    /**
     * Fun use Glide to set image to thumbnail
     */
    private fun showImage(thumbnailUrl: String?, cardType: CardTypeShared) {
        // Glide.with(this) ties the request to this view's lifecycle. Loading into thumbnailCard
        // replaces any earlier request on it.
        Glide.with(this)
            .load(thumbnailUrl)
            .let { glideImage ->
                // Conditionally apply the scale type here.
                when (cardType) {
                    // For the Program card specifically, use fitCenter.
                    CardTypeShared.Program -> {
                        glideImage.fitCenter()
                    }
                    else -> {
                        // For all other card types use centerCrop.
                        glideImage.centerCrop()
                    }

                }
            }
            .into(thumbnailCard)
    }

    /**
     * Function shows icons if condition satisfies
     */
    private fun showIcons(isFavourite: Boolean, hasNotes: Boolean, isCompleted: Boolean) {
        favouriteIconView.visibility = if (isFavourite) View.VISIBLE else View.GONE
        // isSelected drives the icon's selected drawable state.
        favouriteIconView.isSelected = isFavourite

        if (hasNotes) notesIcon.visible() else notesIcon.gone()

        if (isCompleted) {
            completedIcon.visible()
        } else {
            completedIcon.gone()
        }
    }


}
