/*
 * Shows a mood journal as one flat list of date headers and mood entries, with a separate view
 * holder for each kind. updateMoodList diffs the old list against the new one through
 * MoodJournalDiffCallback and then swaps it in. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all branch on the same two kinds of item. highlightDay records the positions
 * that belong to a calendar day and rebinds only those rows, so their holders flash an overlay
 * through the View.highlight extension. That extension hides the overlay again after a delay.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.mood.adapter.diffcallbacks.MoodJournalDiffCallback
import com.evleno.app.androidApp.ui.modules.mood.model.MoodModel
import com.evleno.app.androidApp.ui.modules.mood.model.MoodStore
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * shownInList picks the header date format, and onItemClicked is handed to every entry holder.
 */
class MoodJournalAdapter(
    private val shownInList: Boolean = false,
    private val onItemClicked: (MoodEntry) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var moodList = listOf<MoodJournalList>()
    /**
     * These are indices into moodList as it stood when highlightDay ran, and they are checked on
     * every bind.
     */
    private var highlightedPositions = listOf<Int>()

    fun updateMoodList(newMoodJournalList: List<MoodJournalList>) {
        // The diff has to be computed against the old moodList before it is replaced.
        val diffCallback = MoodJournalDiffCallback(moodList, newMoodJournalList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // moodList is assigned before the updates are dispatched, so any binds the dispatch
        // triggers read the new items.
        moodList = newMoodJournalList
        diffResult.dispatchUpdatesTo(this)
    }

    fun highlightDay(day: MJCalendar.Day) {
        // An entry matches when day.entries contains its MoodEntry by equality, and a header
        // matches when its date string equals dateIsoString exactly. For example, a header at
        // index 3 followed by that day's two entries yields [3, 4, 5].
        val dayIndices = moodList.mapIndexedNotNull { index, mjList ->
            when (mjList) {
                is MoodJournalList.Entry -> if (day.entries.contains(mjList.moodEntry)) index else null
                is MoodJournalList.Header -> if (mjList.date == day.dateIsoString) index else null
            }
        }
        // The previous highlight list is replaced, and rows that were highlighted earlier are not
        // notified.
        highlightedPositions = dayIndices

        // Only the matched rows are rebound, and each bind sees its position in
        // highlightedPositions and flashes.
        dayIndices.forEach {
            notifyItemChanged(it)
        }
    }

    class MoodJournalViewHolder(
        view: View,
        val onItemClicked: (MoodEntry) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val moodImageView = itemView.findViewById<AppCompatImageView>(R.id.iv_mood_icon)
        private val moodTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_mood_label)
        private val timeTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_time)
        private val detailsTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_details)
        /**
         * These lazy lookups first run on the first bind of the holder.
         */
        private val tagsLayout: RecyclerView by lazy { itemView.findViewById(R.id.rv_items) }
        private val connectorView: View by lazy { itemView.findViewById(R.id.connector) }
        private val dividerView: View by lazy { itemView.findViewById(R.id.divider) }

        private val highlightView: View by lazy { itemView.findViewById(R.id.highlight_view) }

        fun bind(
            moodEntry: MoodEntry,
            hasMoreEntries: Boolean = false,
            shouldHighlight: Boolean = false
        ) {
            setTime(moodEntry.createdOn)
            setDetails(moodEntry.details)
            setTags(moodEntry)
            setMoodIcon(moodEntry.mood)
            // Both the row and the nested tag list forward taps, so tapping the tag area also
            // reports this entry.
            itemView.setOnClickListener { onItemClicked(moodEntry) }
            tagsLayout.setOnClickListener { onItemClicked(moodEntry) }
            // Each bind installs a new flexbox manager, so the tags wrap onto new rows and are
            // aligned to the start.
            tagsLayout.layoutManager = FlexboxLayoutManager(itemView.context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }

            // A connector links an entry to a following entry of the same day. The last entry
            // before a header, or at the end of the list, shows a divider instead.
            connectorView.visibility = if (hasMoreEntries) View.VISIBLE else View.GONE
            dividerView.visibility = if (hasMoreEntries) View.GONE else View.VISIBLE
            // There is no else branch, so the overlay is hidden only by the delayed callback in
            // highlight.
            if (shouldHighlight) {
                highlightView.highlight()
            }
        }

        private fun setDetails(details: String) {
            // Blank or whitespace-only details hide the text view.
            detailsTextView.isVisible = details.isNotBlank()
            detailsTextView.text = details
        }

        private fun setMoodIcon(mood: Mood) {
            // The first resource whose mood matches is used. If none matches, nothing here is set.
            MoodStore.MOOD_RESOURCES.find { it.mood == mood }?.let {
                moodImageView.setImageResource(it.getImageRes())
                moodTextView.text = Platform().getString(it.textId)
                moodTextView.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        it.textColorId
                    )
                )
            }
        }

        private fun setTags(moodEntry: MoodEntry) {
            // Builds pairs of key and display text, with the emotions first and then the areas. A
            // CUSTOM emotion or area shows the user's own text from the entry instead of a
            // translation.
            val tagsList =
                moodEntry.emotions.map { it.key to if (it.key == Emotion.CUSTOM.key) moodEntry.customEmotion else it.translation() } +
                        moodEntry.areas.map { it.key to if (it.key == AreaOfLife.CUSTOM.key) moodEntry.customArea else it.translation() }

            tagsLayout.adapter = MoodEmotionsAndAreasAdapter(
                items = tagsList.toMutableList()
            )
        }

        private fun setTime(isoString: String) {
            // If the ISO string cannot be parsed, the return exits before the assignment, so the
            // time text is left as it was.
            timeTextView.text =
                SimpleDateFormat(
                    Platform().getString(SharedRes.strings.session_home_upcoming_session_time_format),
                    Locale.getDefault()
                ).format(
                    Date(
                        Platform().fromISOString(
                            isoString
                        ) ?: return
                    )
                )
        }
    }

    class TimeHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dateTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_date)
        private val highlightView: View by lazy { itemView.findViewById(R.id.highlight_view) }

        fun bind(
            isoDateString: String,
            shownInList: Boolean,
            shouldHighlight: Boolean = false
        ) {
            // If parsing fails, the date text is not changed.
            Platform().fromISOString(isoDateString)?.let { dateTime ->
                dateTextView.text = if (DateUtils.isToday(dateTime)) {
                    Platform().getString(SharedRes.strings.mood_journal_date_today)
                } else {
                    // The list screen and the other screen use different day format strings.
                    val dateFormat = Platform().getString(
                        if (shownInList)
                            SharedRes.strings.mood_journal_day_format_list
                        else
                            SharedRes.strings.mood_journal_day_format
                    )
                    Platform().formatIsoDate(isoDateString, dateFormat)
                }
            }
            if (shouldHighlight) {
                highlightView.highlight()
            }
        }
    }

    // View type 0 is a mood entry, anything else is a date header
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            MoodJournalViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_mood_entry,
                    parent, false
                ),
                onItemClicked
            )
        } else {
            TimeHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.header_mood_entry,
                    parent, false
                )
            )
        }
    }

    /**
     * The safe casts mean a holder whose item is of the other kind is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MoodJournalViewHolder -> {
                (moodList[position] as? MoodJournalList.Entry)?.let {
                    holder.bind(
                        moodEntry = it.moodEntry,
                        hasMoreEntries = moodList.getOrNull(position + 1) is MoodJournalList.Entry,
                        shouldHighlight = highlightedPositions.contains(position)
                    )
                }
            }
            is TimeHeaderViewHolder -> {
                (moodList[position] as? MoodJournalList.Header)?.let {
                    holder.bind(
                        isoDateString = it.date,
                        shownInList = shownInList,
                        shouldHighlight = highlightedPositions.contains(position)
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int = moodList.size

    /**
     * These values must stay in step with the viewType == 0 check in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (moodList[position]) {
            is MoodJournalList.Entry -> 0
            is MoodJournalList.Header -> 1
        }
    }
}

// Shows the view with a flash animation and hides it again after half a second
fun View.highlight() {
    visible()
    startAnimation(AnimationUtils.loadAnimation(context, R.anim.flash_animation))
    // 0.5 seconds becomes 500 ms, and the view is set to GONE at that point whether or not the
    // animation has ended.
    postDelayed({
        visibility = View.GONE
    }, 0.5.toDuration(DurationUnit.SECONDS).inWholeMilliseconds)
}
