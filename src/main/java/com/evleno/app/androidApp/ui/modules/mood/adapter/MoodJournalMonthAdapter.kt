package com.evleno.app.androidApp.ui.modules.mood.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.adapter.diffcallbacks.MoodJournalMonthCalendarDiffCallback
import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.data.model.moodJournal.MoodEntry

/**
 * Adapter for displaying a list of months in the mood journal, each with its Calendar view and mood entries below.
 *
 * This adapter supports two distinct display modes:
 * 1. **Skeleton View:** Used when the mood journal data is still loading, displaying a placeholder UI.
 * 2. **Content View:** Displays the actual selected month, mood entries, and interactive calendar.
 *
 * Each month's sub-components (Calendar View and mood entries) are looked up lazily.
 *
 * @property onItemClicked Callback invoked when an (mood) entry is clicked, passing the [MoodEntry].
 * @property onShowAllClicked Callback invoked when the "Show All Records" button is clicked.
 * @property onShowBenefitsClicked Callback invoked when the mood journal benefits button is clicked.
 * @property onScrollingUp Callback invoked when the month content is scrolled up.
 * @property onScrollingDown Callback invoked when the month content is scrolled down.
 * @property onCalendarDayClicked Callback invoked when a day in the calendar is clicked, passing the [MJCalendar.Day].
 */
class MoodJournalMonthAdapter(
    private val onItemClicked: (MoodEntry) -> Unit,
    private val onShowAllClicked: () -> Unit,
    private val onShowBenefitsClicked: () -> Unit,
    private val onScrollingUp: () -> Unit,
    private val onScrollingDown: () -> Unit,
    private val onCalendarDayClicked: (MJCalendar.Day) -> Unit
) : RecyclerView.Adapter<MoodJournalMonthAdapter.ViewHolder>() {

    /**
     * Starts with placeholder data, so the first layout already has months to show as skeletons
     * before real data arrives.
     */
    private var moodJournal = MJCalendar.createDummy()

    override fun getItemCount(): Int = moodJournal.months.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mood_journal_month, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(
            month = moodJournal.months[position],
            isDummy = moodJournal.isDummy,
            isMJEmpty = moodJournal.isEmpty()
        )
    }

    /**
     * Updates the adapter's data source with a new [MJCalendar].
     * Calculates the difference between old and new data to perform efficient updates.
     * @param moodJournal The new [MJCalendar] data to display.
     */
    fun updateData(moodJournal: MJCalendar) {
        val diffCallback = MoodJournalMonthCalendarDiffCallback(
            oldList = this.moodJournal.months,
            newList = moodJournal.months
        )
        // The diff must run while this.moodJournal still holds the old months, so it is computed
        // before the field is replaced.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        this.moodJournal = moodJournal
        // Dispatching after the assignment means any rebind it triggers reads the new months,
        // isDummy and isEmpty().
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * ViewHolder class for a single item in the mood journal month list.
     * @param view The root view of the item layout.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val monthEntriesRecyclerView: RecyclerView by lazy {
            itemView.findViewById(R.id.rv_mood_entries)
        }

        private val nestedScrollView: NestedScrollView by lazy {
            itemView.findViewById(R.id.nested_scroll_view)
        }

        private val noEntriesMessage: AppCompatTextView by lazy {
            itemView.findViewById(R.id.tv_no_entries)
        }

        private val whyJournalOnEmptyButton: MaterialButton by lazy {
            itemView.findViewById(R.id.btn_mj_benefits_on_empty)
        }

        private val showAllRecordsButton: MaterialButton by lazy {
            itemView.findViewById(R.id.btn_show_all_records)
        }

        private val skeletonEntries: Skeleton by lazy {
            monthEntriesRecyclerView.applySkeleton(
                R.layout.item_mood_entry_skeleton,
                3
            )
        }

        /**
         * This refers to calendarRv, which is declared below. That works because both are lazy and
         * are only resolved on first use in bind.
         */
        private val calendarSkeletonView: Skeleton by lazy {
            calendarRv.applySkeleton(
                R.layout.item_day_layout,
                30
            )
        }

        private val calendarRv: RecyclerView by lazy {
            itemView.findViewById(R.id.calendarRecyclerView)
        }

        private lateinit var calendarAdapter: MoodJournalCalendarAdapter

        /**
         * Unlike the calendar adapter, this one is created once per holder and reused across
         * binds. updateMoodList replaces its contents each time.
         */
        private val moodJournalAdapter: MoodJournalAdapter by lazy {
            MoodJournalAdapter { onItemClicked(it) }
        }

        /**
         * Binds the month data to the UI components.
         * @param month The mood journal data for this month.
         * @param isDummy Whether the data is a dummy placeholder for loading.
         * @param isMJEmpty Whether the mood journal is completely empty.
         */
        fun bind(month: MJCalendar.Month, isDummy: Boolean, isMJEmpty: Boolean) {

            // The dummy branch leaves the adapters, texts and listeners from any earlier bind of
            // this holder untouched. Only the skeleton overlays change.
            if (isDummy) {
                skeletonEntries.showSkeleton()
                calendarSkeletonView.showSkeleton()
            } else {

                skeletonEntries.showOriginal()
                calendarSkeletonView.showOriginal()

                // A new calendar adapter is built on every real bind, so its click lambda uses
                // this month rather than the month this holder showed before.
                calendarAdapter = MoodJournalCalendarAdapter(month) { day, moodJournalLists ->
                    onCalendarDayClicked(day)
                    scrollToSelectedDay(day, moodJournalLists)
                }

                calendarRv.adapter = calendarAdapter
                monthEntriesRecyclerView.adapter = moodJournalAdapter

                val moodJournalList = MoodJournalList.from(month.days)

                moodJournalAdapter.updateMoodList(moodJournalList)

                noEntriesMessage.visibility =
                    if (moodJournalList.isEmpty()) View.VISIBLE else View.GONE

                noEntriesMessage.text = itemView.context.getText(
                    if (month.isCurrent) com.evleno.app.shared.R.string.mood_journal_empty_current_month_message
                    else com.evleno.app.shared.R.string.mood_journal_empty_month_message
                )

                // Benefits and "show all" are exact complements: the condition for
                // showAllRecordsButton is the negation of this one, so exactly one of the two
                // buttons is visible.
                val shouldDisplayBenefits =
                    month.isCurrent || moodJournalList.isNotEmpty() || isMJEmpty

                whyJournalOnEmptyButton.visibility =
                    if (shouldDisplayBenefits) View.VISIBLE else View.GONE

                whyJournalOnEmptyButton.setOnClickListener { onShowBenefitsClicked() }

                showAllRecordsButton.visibility =
                    if (moodJournalList.isEmpty() && !month.isCurrent && !isMJEmpty) View.VISIBLE
                    else View.GONE

                showAllRecordsButton.setOnClickListener { onShowAllClicked() }
                // An unchanged scrollY counts as scrolling down.
                nestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                    if (scrollY < oldScrollY) onScrollingUp() else onScrollingDown()
                }
            }
        }

        /**
         * Scrolls the month content to the first entry of the selected day and highlights that day.
         */
        private fun scrollToSelectedDay(
            day: MJCalendar.Day?,
            moodList: List<MoodJournalList>
        ) {
            day?.entries?.let { entries ->
                moodList.firstOrNull {
                    // Entries are matched by the createdOn of the day's first entry, so the scroll
                    // targets the earliest-listed entry of that day.
                    it is MoodJournalList.Entry && it.moodEntry.createdOn == entries.firstOrNull()?.createdOn
                }?.let { journalListItem ->
                    val indexInParent = moodList.indexOf(journalListItem)
                    // This takes the holder one position before the matched entry. If that
                    // position is not currently laid out, the result is null and no scroll
                    // happens.
                    val dayHeaderViewHolder =
                        monthEntriesRecyclerView.findViewHolderForAdapterPosition(indexInParent - 1)
                    dayHeaderViewHolder?.apply {
                        val location = IntArray(2)
                        itemView.getLocationInWindow(location)

                        val x = location[0]
                        val y = location[1]

                        val parentLocation = IntArray(2)
                        nestedScrollView.getLocationInWindow(parentLocation)

                        // This converts window coordinates to an offset within the scroll view.
                        // For example, an item at y=900 and an unscrolled scroll view at y=200
                        // give a target of 700.
                        val relativeX = x - parentLocation[0] + nestedScrollView.scrollX
                        val relativeY = y - parentLocation[1] + nestedScrollView.scrollY

                        // Scrolls over 500 ms.
                        nestedScrollView.smoothScrollTo(relativeX, relativeY, 500)
                    }
                }
            }
            // The day is highlighted even when it has no entries or no matching entry was found.
            day?.let {
                moodJournalAdapter.highlightDay(it)
            }
        }
    }
}
