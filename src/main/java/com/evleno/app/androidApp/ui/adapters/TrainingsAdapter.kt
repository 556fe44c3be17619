/*
 * Shows training cards in a RecyclerView as two sections: a header with the in-progress trainings,
 * then a header with the remaining trainings. A section is left out when its array is empty.
 * updatePositions turns the two array sizes into header positions and an index range.
 * getItemViewType maps those to a Type ordinal, onCreateViewHolder turns the ordinal back into a
 * layout, and onBindViewHolder turns the adapter position back into an array index. Clicking a
 * card passes that card to onItemClicked.
 */
package com.evleno.app.androidApp.ui.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.contentbrowsing.CardModelUi
import com.evleno.app.androidApp.ui.contentbrowsing.HorizontalCardView
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.viewModel.data.ContentType

class TrainingsAdapter(
    private var trainings: Array<CardUiModelShared.TrainingCard>,
    private var trainingsInProgress: Array<CardUiModelShared.TrainingCard>,
    private val onItemClicked: (CardUiModelShared.TrainingCard) -> Unit,
    private val onFooterButtonClicked: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The ordinals of these values are the view type ints, so getItemViewType and both
         * Type.values() lookups depend on this same order.
         */
        enum class Type {
            TrainingsHeader,
            TrainingsInProgressHeader,
            Footer,
            Training,
            TrainingInProgress,
        }

        private val Colors : Map<String, Int> = mapOf(
            "peach" to R.color.training_bck_peach,
            "yellow" to R.color.training_bck_yellow,
            "blue" to R.color.training_bck_blue,
            "petrol" to R.color.training_bck_petrol,
            "purple" to R.color.training_bck_purple,
        )

        private fun getColor(name: String = "", context: Context): Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                context.getColor(Colors[name] ?: R.color.training_bck_default)
            else
                context.resources.getColor(Colors[name] ?: R.color.training_bck_default)
    }

    /**
     * -1 means the header is absent; no adapter position is negative, so getItemViewType never
     * matches it.
     */
    private var trainingsInProgressHeaderPosition = -1
    private var trainingsHeaderPosition = -1
    private var trainingsInProgressPositionRange = IntRange.EMPTY
    /**
     * Kotlin runs initializers in declaration order, so this must stay below the three fields
     * above; placed earlier, their defaults would overwrite the computed values.
     */
    init { updatePositions() }

    class TrainingInProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val horizontalCardView = view.findViewById<HorizontalCardView>(R.id.horizontal_card_view)
        val cardView: MaterialCardView = view.findViewById(R.id.cv_horizontal_container)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerTextView = view.findViewById<TextView>(R.id.header_text)
    }

    class TrainingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val horizontalCardView = view.findViewById<HorizontalCardView>(R.id.horizontal_card_view)
        val cardView: MaterialCardView = view.findViewById(R.id.cv_horizontal_container)
    }

    class FooterViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val button = view.findViewById<MaterialButton>(R.id.button)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() recovers the
        // Type.
        val type = Type.values()[viewType]
        return when (type) {
            Type.TrainingsHeader,
            Type.TrainingsInProgressHeader -> HeaderViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_section_view,
                    viewGroup,
                    false)
            )
            // In-progress and plain trainings inflate the same layout; keeping separate types only
            // keeps their index arithmetic apart in onBindViewHolder.
            Type.TrainingInProgress -> TrainingInProgressViewHolder(LayoutInflater.from(viewGroup.context).inflate(
                R.layout.horizontal_card_content_type,
                viewGroup,
                false))
            Type.Footer -> FooterViewHolder(LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_button_view,
                viewGroup,
                false))
            else-> TrainingViewHolder(LayoutInflater.from(viewGroup.context).inflate(
                R.layout.horizontal_card_content_type,
                viewGroup,
                false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == trainingsInProgressHeaderPosition -> Type.TrainingsInProgressHeader
            position == trainingsHeaderPosition -> Type.TrainingsHeader
            // Any position not matched above falls through to Training, including every row after
            // the trainings header.
            position in trainingsInProgressPositionRange -> Type.TrainingInProgress
            else -> Type.Training
        }.ordinal
    }

    fun setData(newTrainings: Array<CardUiModelShared.TrainingCard>, newTrainingsInProgress: Array<CardUiModelShared.TrainingCard>) {
        trainings = newTrainings
        trainingsInProgress = newTrainingsInProgress
        // Positions are recomputed before notifying, because the RecyclerView queries
        // getItemViewType and getItemCount during the refresh; the reverse order would bind rows
        // against the old layout.
        updatePositions()
        notifyDataSetChanged()
    }

    // Layout: in-progress header and items first, then the trainings header and items.
    private fun updatePositions() {
        // The in-progress header, when present, is always the first row.
        trainingsInProgressHeaderPosition = if (trainingsInProgress.isEmpty()) -1 else 0
        trainingsHeaderPosition = if (trainingsInProgress.isEmpty()) {
            if (trainings.isEmpty()) {
                -1
            } else {
                // With no in-progress cards, the trainings section starts at row 0.
                0
            }
        } else {
            // With 2 in-progress cards, the header is at 0, the cards at 1..2 and the trainings
            // header at 3. If trainings is empty, this position equals getItemCount, so that
            // header is never shown.
            trainingsInProgress.size + 1
        }
        trainingsInProgressPositionRange = if (trainingsInProgress.isEmpty()) {
            IntRange.EMPTY
        } else {
            // Inclusive range covering one row per in-progress card, right after its header.
            IntRange(1, trainingsInProgress.size)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val type = Type.values()[viewHolder.itemViewType]
        when (type) {
            Type.TrainingsInProgressHeader -> {
                (viewHolder as HeaderViewHolder).headerTextView.text =
                    viewHolder.itemView.context.getString(R.string.trainings_recents_list_header)
            }
            Type.TrainingsHeader -> {
                (viewHolder as HeaderViewHolder).headerTextView.text =
                    viewHolder.itemView.context.getString(R.string.trainings_header)
            }
            Type.TrainingInProgress -> {
                (viewHolder as TrainingInProgressViewHolder).run {
                    // Subtracting 1 skips the header at row 0, so position 1 maps to index 0.
                    trainingsInProgress[position - 1].let {
                        horizontalCardView.setStyle(
                            ContentType.JOURNEY,
                            CardModelUi.fromTraining(it, itemView.context)
                        )
                        // Each bind replaces the previous listener, so a recycled card reports the
                        // training it currently shows.
                        cardView.setOnClickListener { _ -> onItemClicked(it) }
                    }
                }
            }
            Type.Training -> {
                (viewHolder as TrainingViewHolder).run {
                    // Skips every row up to and including the trainings header. With 2 in-progress
                    // cards the header is at 3, so position 4 gives 4 - 1 - 3 = 0. With none, the
                    // header is at 0 and position 1 gives index 0.
                    trainings[position - 1 - trainingsHeaderPosition].let {
                        horizontalCardView.setStyle(
                            ContentType.JOURNEY,
                            CardModelUi.fromTraining(it, itemView.context)
                        )
                        cardView.setOnClickListener { _ -> onItemClicked(it) }
                    }
                }
            }
            Type.Footer -> {
                (viewHolder as FooterViewHolder).button.setOnClickListener { onFooterButtonClicked() }
            }
        }
    }

    override fun getItemCount(): Int {
        // Each non-empty section adds its cards plus one header row. With 2 in-progress cards and
        // 3 trainings this gives 3 + 4 = 7 rows.
        return (if (trainings.isNotEmpty()) trainings.size + 1 else 0) + (if (trainingsInProgress.isNotEmpty()) trainingsInProgress.size + 1 else 0)
    }
}
