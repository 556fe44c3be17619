/*
 * Shows a list of choice keys as tappable tags in a RecyclerView, labelling each key with the
 * second value of its matching pair in translationMap, and keeps the chosen keys in
 * selectedChoiceValues. The companion factories fix the item layout and the selection limit for
 * each screen. A tap toggles the tapped key, passes the whole selection to
 * onSelectedChoicesUpdated, then rebinds every row so that selected state, enabled state and alpha
 * are recomputed from that one shared list. The update and set methods replace keys, labels or
 * selection, and each forces a full rebind.
 */
package com.evleno.app.androidApp.ui.shared.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

/**
 * maxSelected picks the mode. With 1, a tap replaces the previous choice. With SPECIAL, there is
 * no count limit and shouldEnableItem decides which rows are enabled. Any other value allows
 * several choices up to that count.
 */
class ChoicesAdapter(
    private var translationMap: List<Pair<String, String>>,
    private var choices: List<String>,
    private val maxSelected: Int,
    val itemLayoutRes: Int,
    val shouldEnableItem: (selectedChoices: List<String>, choice: String) -> Boolean = { _, _ -> false },
    val onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit = {},
) : RecyclerView.Adapter<ChoicesAdapter.ChoiceViewHolder>() {

    companion object {
        /**
         * This marker value for maxSelected hands enablement to shouldEnableItem. The default
         * shouldEnableItem returns false, so it is only useful together with a supplied predicate.
         */
        private const val SPECIAL = -1
        private const val NO_RESOURCE = -1
        private const val MAX_GOALS_ALLOWED =
            4 // Maximum goals a user can choose in the onboarding screen
        private const val MAX_FREQUENCY_ALLOWED =
            1 // Maximum frequency a user can choose in the onboarding screen
        fun newInstanceOnBoardingFocuses(
            values: List<String>,
            translationMap: List<Pair<String, String>>,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = values,
            maxSelected = 2,
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view,
        )

        /**
         * This adapter starts with no rows, which appear only after updateChoices or
         * updateChoicesWithTranslations is called.
         */
        fun newInstanceSessionSubFocuses(
            translationMap: List<Pair<String, String>>,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = emptyList(),
            maxSelected = 1,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view,
        )

        fun newInstanceOnBoardingGoals(
            values: List<String>,
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = values,
            maxSelected = MAX_GOALS_ALLOWED,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )

        fun newInstanceOnBoardingFrequency(
            values: List<String>,
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = values,
            maxSelected = MAX_FREQUENCY_ALLOWED,
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )

        /**
         * The keys are taken from translationMap, so every row has a matching label.
         */
        fun newInstanceAdditionalCriteria(
            translationMap: List<Pair<String, String>>,
            shouldEnableItem: (selectedChoices: List<String>, choice: String) -> Boolean,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = SPECIAL,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view,
            shouldEnableItem = shouldEnableItem,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )

        /**
         * This adapter also starts empty and needs updateChoices or updateChoicesWithTranslations
         * before it shows anything.
         */
        fun newInstanceSeverityScoreOptions(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = emptyList(),
            maxSelected = 1,
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )

        fun newInstanceTherapyBackgroundOptions(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = 1,
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )

        fun newInstanceSessionFocuses(
            translationMap: List<Pair<String, String>>,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = 2,
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view,
        )

        /**
         * The limit equals the number of options, so all of them can be selected together. With a
         * single option the limit is 1, and the adapter falls into single-choice mode.
         */
        fun newInstanceExpertChangeReasons(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = translationMap.size,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )

        fun newInstanceGenderOptions(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = 1,
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )

        fun newInstanceTimeSlots(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (selectedChoices: List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = 1,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
        )
    }

    // The callback receives this same list rather than a copy, so later taps change what a
    // listener may have stored.
    val selectedChoiceValues: MutableList<String> = mutableListOf()

    init {
        selectedChoiceValues.clear()
    }

    class ChoiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every layout passed as itemLayoutRes must contain a TextView with id text. Otherwise the
         * non-null field gets no view and creating the holder fails.
         */
        val nameTextView: TextView = view.findViewById(R.id.text)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChoiceViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return ChoiceViewHolder(inflater.inflate(itemLayoutRes, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    // This does not call onSelectedChoicesUpdated and does not check maxSelected or choices. Keys
    // that are not in choices stay selected and count toward the limit.
    fun setSelectedChoices(choices: List<String>) {
        this.selectedChoiceValues.clear()
        this.selectedChoiceValues.addAll(choices)
        notifyDataSetChanged()
    }

    // Keys and labels change together, but the selection is kept, so keys missing from the new
    // list remain selected.
    fun updateChoicesWithTranslations(newTranslationMap: List<Pair<String, String>>) {
        this.choices = newTranslationMap.map { it.first }
        this.translationMap = newTranslationMap
        notifyDataSetChanged()
    }

    // Labels stay the same, so a new key with no matching pair shows empty text.
    fun updateChoices(newChoices: List<String>) {
        this.choices = newChoices
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val choice = choices[position]
        // This is a linear search where the first pair with a matching key wins, and a missing key
        // gives an empty label.
        val translation =
            translationMap.firstOrNull { it.first == choice }?.second
                ?: ""
        holder.nameTextView.text = "$translation"
        holder.itemView.setOnClickListener {
            // In single mode, tapping the selected key clears the selection. Tapping another key,
            // for example B while A is selected, leaves only B selected.
            if (maxSelected == 1) {
                if (selectedChoiceValues.contains(choice)) {
                    selectedChoiceValues.clear()
                } else {
                    selectedChoiceValues.clear()
                    selectedChoiceValues.add(choice)
                }
            } else if (selectedChoiceValues.contains(choice)) {
                selectedChoiceValues.remove(choice)
            } else {
                selectedChoiceValues.add(choice)
            }
            onSelectedChoicesUpdated.invoke(selectedChoiceValues)
            // One tap can change the enabled state of other rows, for example when the limit is
            // reached, so every row is rebound and not just the one tapped.
            notifyDataSetChanged()
        }
        holder.itemView.isSelected = selectedChoiceValues.contains(choice)
        // For example, with maxSelected 4 and three keys selected, every row is enabled. At four
        // selected, size < 4 is false, so only the selected rows stay enabled and can be
        // deselected. Single mode always stays enabled.
        holder.itemView.isEnabled =
            if (maxSelected == SPECIAL) {
                shouldEnableItem.invoke(selectedChoiceValues, choice)
            } else {
                maxSelected == 1 ||
                        selectedChoiceValues.size < maxSelected ||
                        selectedChoiceValues.contains(choice)
            }
        // Disabled rows are drawn half transparent, so the limit is visible to the user.
        holder.itemView.alpha = if (holder.itemView.isEnabled) 1.0f else 0.5f
    }
}
