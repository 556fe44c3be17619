/*
 * Builds one month of the mood journal as a calendar of cells: seven weekday header cells, then
 * blank offset cells that push the first day under its weekday, then one cell per day. Everything
 * comes from calendarItems, a mixed list in which each element's runtime type chooses the view
 * type, the holder class and the cast used when binding. A day cell shows the first entry's mood
 * image, an entry count when the day has two or more entries, and the day number, with a highlight
 * for today. Tapping a day sends that day together with moodList, which is built once for the
 * whole month.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.modules.mood.model.MoodStore
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.viewModel.data.mood.Mood

class MoodJournalCalendarAdapter(
    private val month: MJCalendar.Month,
    private val onCalendarDayClicked: (MJCalendar.Day, List<MoodJournalList>) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once when the adapter is created, and the same list goes to every day's click
     * callback, so it covers every day in the month rather than only the tapped one.
     */
    private val moodList = MoodJournalList.from(month.days)

    companion object {
        const val NUMBER_OF_DAYS_PER_WEEK = 7
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_DAY = 1
        private const val VIEW_TYPE_OFFSET = 2
    }
    /**
     * Counts the blank cells before day 1: seven minus the number of days in the first week. For
     * example, a first week holding 4 days gives 3 blanks. With no weeks the offset is 0.
     */
    private val firstDayOffset = month.weeks.firstOrNull()?.days?.let { NUMBER_OF_DAYS_PER_WEEK - it.size } ?: 0

    private val calendarItems = buildCalendarItems()

    /**
     * The order of these steps sets the positions. Headers take 0..6, then the blanks, then the
     * days. With 3 blanks and 30 days there are 40 items, positions 7 to 9 are blank, and position
     * 10 is day 1.
     */
    private fun buildCalendarItems(): List<Any> {
        val items = mutableListOf<Any>()
        items.addAll(0 until NUMBER_OF_DAYS_PER_WEEK)
        items.addAll(List(firstDayOffset) { OffsetItem() })
        items.addAll(month.days)
        return items
    }

    /**
     * Anything that is neither an Int nor a Day falls to the offset type, which in practice means
     * OffsetItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (calendarItems[position]) {
            is Int -> VIEW_TYPE_HEADER
            is MJCalendar.Day -> VIEW_TYPE_DAY
            else -> VIEW_TYPE_OFFSET
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.calendar_header_day, parent, false)
                CalendarHeaderViewHolder(view)
            }

            VIEW_TYPE_DAY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_day_layout, parent, false)
                CalendarDayViewHolder(view)
            }

            // Uses the day layout so that blank cells take the same size as real days, and its
            // content is then hidden when bound.
            VIEW_TYPE_OFFSET -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_day_layout, parent, false)
                CalendarOffsetViewHolder(view)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Each cast matches the holder, because the holder type came from the runtime type of the item
     * at this same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CalendarHeaderViewHolder -> holder.bind(calendarItems[position] as Int)
            is CalendarDayViewHolder -> holder.bind(
                calendarItems[position] as MJCalendar.Day,
                moodList,
                onCalendarDayClicked
            )
            is CalendarOffsetViewHolder -> holder.bind()
        }
    }

    override fun getItemCount() = calendarItems.size

    inner class CalendarHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dayTextView: AppCompatTextView = view.findViewById(R.id.week_day_tv)

        /**
         * Header indices map 0 to Monday through 6 to Sunday, matching buildCalendarItems' 0 until
         * 7. Any other value shows empty text.
         */
        fun bind(dayOfWeek: Int) {
            dayTextView.text = when (dayOfWeek) {
                0 -> Platform().getString(SharedRes.strings.mood_journal_calendar_monday_initial)
                1 -> Platform().getString(SharedRes.strings.mood_journal_calendar_tuesday_initial)
                2 -> Platform().getString(SharedRes.strings.mood_journal_calendar_wednesday_initial)
                3 -> Platform().getString(SharedRes.strings.mood_journal_calendar_thursday_initial)
                4 -> Platform().getString(SharedRes.strings.mood_journal_calendar_friday_initial)
                5 -> Platform().getString(SharedRes.strings.mood_journal_calendar_saturday_initial)
                6 -> Platform().getString(SharedRes.strings.mood_journal_calendar_sunday_initial)
                else -> ""
            }
        }
    }

    inner class CalendarDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dayImage: ImageView = view.findViewById(R.id.dayImage)
        private val entriesCount: TextView = view.findViewById(R.id.dayCount)
        private val dayNumber: TextView = view.findViewById(R.id.day_number_tv)

        fun bind(
            day: MJCalendar.Day,
            moodList: List<MoodJournalList>,
            onCalendarDayClicked: (MJCalendar.Day, List<MoodJournalList>) -> Unit
        ) {
            val entries = day.entries
            // An empty day falls back to Mood.NOT_SELECTED, so it still shows an image.
            dayImage.setImageResource(
                MoodStore.getFor(entries.firstOrNull()?.mood ?: Mood.NOT_SELECTED).getImageRes()
            )

            // The text counts only entries whose createdOn falls on this cell's date, but the next
            // check hides the label based on the total number of entries.
            entries.count { Platform().isSameDay(it.createdOn, day.dateIsoString) }.also {
                entriesCount.text = it.toString()
            }
            if (entries.size < 2) entriesCount.gone()

            dayNumber.text = Platform().formatIsoDate(day.dateIsoString,"d")

            itemView.setOnClickListener {
                onCalendarDayClicked(day, moodList)
            }

            // If the date cannot be parsed, 0 is used as the timestamp, which is not today, so no
            // highlight is applied.
            if (DateUtils.isToday(Platform().fromISOString(day.dateIsoString) ?: 0)) {
                dayNumber.setBackgroundResource(R.drawable.blue300_circle_background)
            }
        }
    }

    class CalendarOffsetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            val layout: LinearLayout = itemView.findViewById(R.id.calendar_day_ll)
            // Hides the cell's content while the cell keeps its place, so the later days stay
            // aligned.
            layout.invisible()
        }
    }

    /**
     * An empty marker object whose only job is to make getItemViewType pick the offset type.
     */
    class OffsetItem
}
