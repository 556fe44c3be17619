/*
 * Inflates item_roundtable_card into this ConstraintLayout and fills it from one of two models: a
 * RoundtableCard, with speaker, subtitle and event count, or a single RoundtableCardEvent, with
 * date, registration state and a join button. Both content setters set text and visibility for the
 * views they touch on every call, so one view can be refilled for a new item. Click callbacks are
 * attached separately. updateButtonLoading toggles a spinner while the action runs.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCard
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCardEvent

class RoundtableCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Each lazy lookup runs on first use, which comes after init has inflated the layout, so the
     * views are found among this view's children.
     */
    private val cardViewContainer by lazy { findViewById<MaterialCardView>(R.id.cv_container) }
    private val contentViewContainer by lazy { findViewById<LinearLayoutCompat>(R.id.roundtable_event_header_container) }
    private val formatTv by lazy { findViewById<AppCompatTextView>(R.id.tv_format) }
    private val registeredTv by lazy { findViewById<AppCompatTextView>(R.id.tv_registered) }
    private val speakerTv by lazy { findViewById<AppCompatTextView>(R.id.tv_speaker) }
    private val speakerIv by lazy { findViewById<AppCompatImageView>(R.id.iv_speaker) }
    private val speakerImageContainer by lazy { findViewById<CardView>(R.id.cv_speaker_container) }
    private val titleTv by lazy { findViewById<AppCompatTextView>(R.id.tv_title) }
    private val subtitleTv by lazy { findViewById<AppCompatTextView>(R.id.tv_subtitle) }
    private val dateTimeTv by lazy { findViewById<AppCompatTextView>(R.id.tv_date_time) }
    private val durationTv by lazy { findViewById<AppCompatTextView>(R.id.tv_duration) }
    private val languageTv by lazy { findViewById<AppCompatTextView>(R.id.tv_language) }
    private val numberOfEventsTv by lazy { findViewById<AppCompatTextView>(R.id.tv_number_of_events) }
    private val actionBtn by lazy { findViewById<AppCompatButton>(R.id.btn_action) }
    private val joinNowBtn by lazy { findViewById<AppCompatButton>(R.id.btn_join_now) }
    private val roundtableTagView by lazy { findViewById<AppCompatTextView>(R.id.roundtable_tag) }
    private val actionLoading by lazy { findViewById<CircularProgressIndicator>(R.id.action_loading) }

    /**
     * attachToRoot is true, so the inflated root becomes a child of this ConstraintLayout rather
     * than being returned on its own.
     */
    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_roundtable_card, this, true)
    }

    fun addCardClickListener(onClick: () -> Unit) {
        cardViewContainer.setOnClickListener {
            onClick.invoke()
        }
    }

    /**
     * Both buttons run the same callback; setButtonTextAndVisibility shows at most one of them, so
     * the caller gets the same action from either button.
     */
    fun addActionButtonClickListener(function: () -> Unit) {
        actionBtn.setOnClickListener {
            function()
        }
        joinNowBtn.setOnClickListener {
            function()
        }
    }

    /**
     * This card type never uses the registration badge, date or join button, so they are hidden
     * first; a view last filled by setRoundtableEventCardContent would otherwise keep showing
     * them.
     */
    fun setRoundtableCardContent(roundtable: RoundtableCard) {
        registeredTv.gone()
        dateTimeTv.gone()
        joinNowBtn.invisible()
        formatTv.text = roundtable.format

        // Each nullable field drives its own view: the text is set and the view is shown when the
        // field is present, and the view is gone when it is null.
        roundtable.speakerName?.let {
            speakerTv.text = roundtable.speakerName
            speakerTv.visible()
        } ?: kotlin.run {
            speakerTv.gone()
        }

        roundtable.speakerImageUrl?.let {
            Glide.with(context).load(it).into(speakerIv)
            speakerImageContainer.visible()
        } ?: kotlin.run {
            speakerImageContainer.gone()
        }

        // Reserves two lines for the title and for the subtitle even when their text is shorter.
        titleTv.setMinLines(2)
        subtitleTv.setMinLines(2)
        titleTv.text = roundtable.title
        roundtable.subtitle?.let {
            subtitleTv.text = roundtable.subtitle
            subtitleTv.visible()
        } ?: kotlin.run {
            subtitleTv.gone()
        }

        durationTv.text = roundtable.duration
        languageTv.text = roundtable.languages
        roundtable.numberOfEvents?.let {
            numberOfEventsTv.text = roundtable.numberOfEvents
            numberOfEventsTv.visible()
        } ?: kotlin.run {
            numberOfEventsTv.gone()
        }
        actionBtn.text = roundtable.buttonText
        roundtableTagView.isVisible = roundtable.showTag

        // Text and visibility have just changed, so the view is redrawn and measured again.
        invalidate()
        requestLayout()
    }

    /**
     * shownOnCarousel selects the carousel button text and decides whether the card itself is
     * clickable.
     */
    fun setRoundtableEventCardContent(
        roundtableEventCard: RoundtableCardEvent, shownOnCarousel: Boolean
    ) {
        numberOfEventsTv.gone()
        formatTv.text = roundtableEventCard.format
        // A missing speaker name clears the text, so text from the view's previous item is not
        // kept; whether the line is shown is decided by the title check below.
        roundtableEventCard.speakerName?.let {
            speakerTv.text = it
        } ?: kotlin.run {
            speakerTv.text = null
        }

        subtitleTv.gone()
        setButtonTextAndVisibility(
            roundtableEventCard.lessThan5Minutes,
            shownOnCarousel,
            roundtableEventCard.textActionCarouselButton,
            roundtableEventCard.textActionButton,
            roundtableEventCard.showButton(),
        )
        applyBackgroundColor(roundtableEventCard.isRegistered, roundtableEventCard.cancelled)
        // With no URL the pending load and the old image are cleared, so a reused view does not
        // show the previous speaker.
        roundtableEventCard.speakerImageUrl?.let {
            Glide.with(context).load(it).into(speakerIv)
        } ?: kotlin.run {
            Glide.with(context).clear(speakerIv)
        }
        val startDate = roundtableEventCard.startDate
        // Without a title, the speaker name is shown as the title instead
        if (roundtableEventCard.title.isEmpty()) {
            titleTv.text = roundtableEventCard.speakerName
            // The speaker line is hidden so the name does not appear twice.
            speakerTv.gone()
        } else {
            titleTv.text = roundtableEventCard.title
            speakerTv.visible()
        }
        dateTimeTv.text = startDate
        languageTv.text = roundtableEventCard.languages
        durationTv.text = roundtableEventCard.duration
        // Worked cases: on the carousel with showButton true the card is clickable; off the
        // carousel it is not, whatever showButton is. setOnClickListener makes a view clickable
        // again, so this only holds if addCardClickListener ran before this setter.
        cardViewContainer.isClickable = shownOnCarousel && roundtableEventCard.showButton()

        invalidate()
        requestLayout()
    }

    /**
     * Only actionBtn is disabled here; the join button keeps its state.
     */
    fun updateButtonLoading(isButtonLoading: Boolean) {
        this.actionLoading.isVisible = isButtonLoading
        this.actionBtn.isEnabled = !isButtonLoading
    }

    /**
     * Worked cases: showJoin true with showButton false leaves both buttons invisible; showJoin
     * false on the carousel shows actionBtn with the carousel text. Invisible rather than gone
     * keeps the button's space in the layout.
     */
    private fun setButtonTextAndVisibility(
        showJoin: Boolean,
        shownOnCarousel: Boolean,
        textActionCarouselButton: String?,
        textActionButton: String?,
        showButton: Boolean,
    ) {
        if (showJoin) {
            joinNowBtn.isVisible = showButton
            actionBtn.invisible()
            joinNowBtn.text = textActionCarouselButton
        } else {
            actionBtn.isVisible = showButton
            joinNowBtn.invisible()
            if (shownOnCarousel) actionBtn.text = textActionCarouselButton
            else actionBtn.text = textActionButton
        }

        invalidate()
        requestLayout()
    }

    private fun applyBackgroundColor(isRegistered: Boolean, isCancelled: Boolean) {
        // The same resource colours both the card and its inner header container, orange100 when
        // registered and white otherwise.
        val newColor = if (isRegistered) R.color.orange100 else R.color.white
        val color = ContextCompat.getColor(context, newColor)
        cardViewContainer.setCardBackgroundColor(color)
        contentViewContainer.setBackgroundResource(newColor)
        registeredTv.apply {
            // Cancelled is checked first, so a registered event that was cancelled shows the red
            // cancelled label but keeps the orange background.
            when {
                isCancelled -> {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_cancelled, 0, 0, 0)
                    // The label text comes from the shared string resources through Platform, not
                    // from Android resources.
                    text = Platform().getString(SharedRes.strings.roundtables_events_cancelled)
                    setTextColor(ContextCompat.getColor(context, R.color.cancelled_red))
                    visible()
                }

                isRegistered -> {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_registered, 0, 0, 0)
                    text = Platform().getString(SharedRes.strings.roundtables_events_registered)
                    setTextColor(ContextCompat.getColor(context, R.color.accent))
                    visible()
                }

                else -> gone()
            }
        }
        // The badge may have changed visibility, so the card is redrawn and measured again.
        invalidate()
        requestLayout()
    }
}
