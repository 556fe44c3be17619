/*
 * Shows a mood journal as a RecyclerView list that mixes date headers with mood entries, supplied
 * as a flat MoodJournalList sequence through updateMoodList. getItemViewType maps each element to
 * 0 for an entry or 1 for a header. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the element back before binding it. Entry rows fill in the time, details,
 * tag chips and mood icon, and pass taps to the click callback. Header rows show a parsed date, or
 * a "today" string when it falls on the current day. The caller decides where headers go; the
 * adapter does no grouping or sorting.
 */
package com.evleno.app.androidApp.ui.adapters

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mood.getSelectedItemsText
import com.evleno.app.androidApp.ui.mood.MoodStore
import com.evleno.app.androidApp.ui.mood.MoodTagView
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.MoodEntry

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoodJournalAdapter(
    private val onItemClicked: (MoodEntry) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var moodList = listOf<MoodJournalList>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 0 is an entry row and any other value is a header, so these numbers must stay
        // in step with getItemViewType.
        return if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_mood_entry, parent, false)
            return MoodJournalViewHolder(view, onItemClicked)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.header_mood_entry, parent, false)
            TimeHeaderViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts mean a holder paired with the wrong element type is left unbound instead
        // of throwing.
        when (holder) {
            is MoodJournalViewHolder -> {
                (moodList[position] as? MoodJournalList.Entry)?.moodEntry?.let {
                    holder.bind(it)
                }
            }
            is TimeHeaderViewHolder -> {
                (moodList[position] as? MoodJournalList.Header)?.date?.let {
                    holder.bind(it)
                }
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row; with no diffing, each visible row is bound
     * again.
     */
    fun updateMoodList(newMoodList: List<MoodJournalList>) {
        moodList = newMoodList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return moodList.size
    }

    /**
     * The when is exhaustive over the sealed class, so a new MoodJournalList subtype will not
     * compile here until it is given a view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (moodList[position]) {
            is MoodJournalList.Entry -> 0
            is MoodJournalList.Header -> 1
        }
    }

    /**
     * The click callback is fixed when the holder is built, while the bound entry changes on each
     * bind as rows are recycled.
     */
    class MoodJournalViewHolder(view: View, val onItemClicked: (MoodEntry) -> Unit) :
        RecyclerView.ViewHolder(view) {

        private val moodImageView = itemView.findViewById<AppCompatImageView>(R.id.iv_mood_icon)

        //Time and Details.
        private val timeTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_time)
        private val detailsTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_details)

        //Tags
        private val tagsLayout = itemView.findViewById<LinearLayoutCompat>(R.id.ll_tags)

        fun bind(moodEntry: MoodEntry) {

            setTime(moodEntry)

            setDetails(moodEntry)

            setTags(moodEntry)

            setMoodIcon(moodEntry)

            // Listeners are set again on every bind so a recycled row reports its current entry,
            // and the tag strip gets one too so taps landing on it also open the entry.
            itemView.setOnClickListener { onItemClicked(moodEntry) }
            tagsLayout.setOnClickListener { onItemClicked(moodEntry) }
        }

        private fun setDetails(moodEntry: MoodEntry) {
            // INVISIBLE keeps the details view's space in the layout, unlike gone.
            if (moodEntry.details.isBlank()) {
                detailsTextView.visibility = View.INVISIBLE
            } else {
                detailsTextView.visible()
                detailsTextView.text = moodEntry.details
            }
        }

        private fun setMoodIcon(moodEntry: MoodEntry) {
            // Looks up the icon for the entry's mood in MoodStore.MOOD_RESOURCES; when no resource
            // matches, no image is set.
            MoodStore.MOOD_RESOURCES.find { it.mood == moodEntry.mood }?.let {
                moodImageView.setImageResource(it.iconId)
            }
        }

        private fun setTags(moodEntry: MoodEntry) {
            // Clearing first is needed because the holder is recycled; without it, chips from
            // earlier entries would pile up.
            tagsLayout.removeAllViews()

            val tags = getSelectedItemsText(
                moodEntry.emotions,
                moodEntry.customEmotion,
                moodEntry.areas,
                moodEntry.customArea,
                itemView.context
            )

            // With no tags the strip is gone and takes no space; otherwise a leading spacer is
            // added before the chips.
            if (tags.isEmpty()) {
                tagsLayout.gone()
            } else {
                tagsLayout.visible()
                addInitialSpace()
            }

            tags.forEach {
                val chip = MoodTagView(itemView.context).apply {
                    setStyle(
                        MoodTagView.MoodTagType.NOT_SELECTABLE_GREY,
                        moodEntry.mood,
                        it
                    )
                }
                tagsLayout.addView(chip)
            }
        }

        /**
         * Adds a spacer 66 dp wide with wrap-content height, which indents the chips that follow.
         */
        private fun addInitialSpace() {
            tagsLayout.addView(Space(itemView.context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(66.toDP(itemView.context), ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }

        /**
         * Converts dp to pixels with rounding: at density 2.625, 66 dp gives 66 × 2.625 = 173.25,
         * plus 0.5 is 173.75, truncated to 173.
         */
        private fun Int.toDP(context: Context): Int = this.times(context.resources.displayMetrics.density).plus(0.5f).toInt()

        /**
         * Formats createdOn with a pattern from a string resource in the device locale, using the
         * parsed value as milliseconds for Date; if parsing returns null, the time text is not
         * updated.
         */
        private fun setTime(moodEntry: MoodEntry) {
            val timeFormat =
                SimpleDateFormat(
                    itemView.resources.getString(R.string.session_home_upcoming_session_time_format),
                    Locale.getDefault()
                )

            Platform().fromISOString(moodEntry.createdOn)?.let {
                timeTextView.text = timeFormat.format(Date(it))
            }
        }
    }

    class TimeHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val dateTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_date)

        /**
         * headerText must be an ISO string that Platform().fromISOString can parse; otherwise the
         * date text is left as it was. DateUtils.isToday chooses between the today label and the
         * formatted date.
         */
        fun bind(headerText: String) {
            val dateFormat =
                SimpleDateFormat(
                    itemView.resources.getString(R.string.session_upcoming_session_details_date_format),
                    Locale.getDefault()
                )

            Platform().fromISOString(headerText)?.let {
                dateTextView.text = if (DateUtils.isToday(it)) {
                    itemView.resources.getString(R.string.mood_journal_date_today)
                } else {
                    dateFormat.format(Date(it))
                }
            }
        }
    }
}
