/*
 * Renders string values as tappable tags with translated labels and keeps the set of selected
 * values. The values come from choices, and each label is looked up in the translationMap pairs.
 * The companion factories fix the item layout, selection limit and callbacks for each screen. A
 * click toggles a value in selectedChoiceValues, passes that list to onSelectedChoicesUpdated and
 * rebinds every row. Binding then derives each row's selected and enabled state from that list and
 * maxSelected.
 */
package com.evleno.app.androidApp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

/**
 * A maxSelected of 1 means a single choice, and SPECIAL hands enabling over to shouldEnableItem.
 * Any other value caps multi-selection by disabling unselected rows once the cap is reached.
 */
class ChoicesAdapter(
    private var translationMap: List<Pair<String, String>>,
    private var choices: List<String>,
    private val maxSelected: Int,
    val itemLayoutRes: Int,
    val shouldEnableItem: (List<String>, String) -> Boolean = { _, _ -> false },
    val onSelectedChoicesUpdated: (List<String>) -> Unit = {},
) : RecyclerView.Adapter<ChoicesAdapter.ChoiceViewHolder>() {

    // Holds raw values, not labels. It is passed by reference to onSelectedChoicesUpdated, so a
    // receiver that keeps it will see later clicks change it.
    val selectedChoiceValues: MutableList<String> = mutableListOf()

    init {
        selectedChoiceValues.clear()
    }

    class ChoiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.text)
    }

    companion object {
        // maxSelected value that leaves enabling each item to shouldEnableItem
        private const val SPECIAL = -1
        private const val NO_RESOURCE = -1

        /**
         * Allows up to two focuses but passes no change callback, so the screen has to read
         * selectedChoiceValues itself.
         */
        fun newInstanceOnBoardingFocuses(translationMap: List<Pair<String, String>>) =
            ChoicesAdapter(
                translationMap = translationMap,
                choices = translationMap.map { it.first },
                maxSelected = 2,
                itemLayoutRes = R.layout.item_option_tag_wrap_content_view
            )

        fun newInstanceSessionFocuses(translationMap: List<Pair<String, String>>) =
            ChoicesAdapter(
                translationMap = translationMap,
                choices = translationMap.map { it.first },
                maxSelected = 2,
                itemLayoutRes = R.layout.item_option_tag_wrap_content_view
            )

        /**
         * Starts with no rows. Nothing is shown until updateChoices or
         * updateChoicesWithTranslations supplies the values.
         */
        fun newInstanceSessionSubFocuses(
            translationMap: List<Pair<String, String>>
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = emptyList(),
            maxSelected = 1,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view
        )

        fun newInstanceGenderOptions(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (List<String>) -> Unit
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = 1,
            onSelectedChoicesUpdated = { onSelectedChoicesUpdated(it) },
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view
        )

        fun newInstanceTherapyBackgroundOptions(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (List<String>) -> Unit
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = 1,
            onSelectedChoicesUpdated = { onSelectedChoicesUpdated(it) },
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view
        )

        /**
         * Like the sub-focus adapter, it starts empty and shows rows only after choices are
         * supplied.
         */
        fun newInstanceSeverityScoreOptions(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (List<String>) -> Unit
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = emptyList(),
            maxSelected = 1,
            onSelectedChoicesUpdated = { onSelectedChoicesUpdated(it) },
            itemLayoutRes = R.layout.item_option_tag_wrap_content_view
        )

        /**
         * The cap equals the number of options, so no row is ever disabled and any combination can
         * be chosen.
         */
        fun newInstanceExpertChangeReasons(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (List<String>) -> Unit
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = translationMap.size,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view
        )

        fun newInstanceAdditionalCriteria(
            translationMap: List<Pair<String, String>>,
            shouldEnableItem: (List<String>, String) -> Boolean,
            onSelectedChoicesUpdated: (List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            maxSelected = SPECIAL,
            choices = translationMap.map { it.first },
            shouldEnableItem = shouldEnableItem,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view,
        )

        fun newInstanceTimeSlots(
            translationMap: List<Pair<String, String>>,
            onSelectedChoicesUpdated: (List<String>) -> Unit,
        ) = ChoicesAdapter(
            translationMap = translationMap,
            choices = translationMap.map { it.first },
            maxSelected = 1,
            onSelectedChoicesUpdated = onSelectedChoicesUpdated,
            itemLayoutRes = R.layout.item_option_tag_match_parent_view
        )
    }

    // Every row of an instance uses the one layout that its factory chose through itemLayoutRes.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(itemLayoutRes, viewGroup, false)
        return ChoiceViewHolder(view)
    }

    override fun getItemCount(): Int =
        choices.size

    // Replaces the selection without calling onSelectedChoicesUpdated. It also does not check
    // maxSelected or whether the values appear in choices.
    fun setSelectedChoices(choices: List<String>) {
        selectedChoiceValues.clear()
        selectedChoiceValues.addAll(choices)
        notifyDataSetChanged()
    }

    fun updateChoicesWithTranslations(newTranslationMap: List<Pair<String, String>>) {
        choices = newTranslationMap.map { it.first }
        translationMap = newTranslationMap
        notifyDataSetChanged()
    }

    // Keeps the old translationMap, so a new value with no matching pair binds with an empty
    // label.
    fun updateChoices(newChoices: List<String>) {
        choices = newChoices
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val value = choices[position]

        // Find the translation for the current value
        val translationPair = translationMap.find { it.first == value }
        val name = translationPair?.second ?: ""

        // Set the display value
        holder.nameTextView.text = name

        holder.itemView.setOnClickListener {
            // With 1, tapping the selected value clears it and tapping another value replaces it.
            // Every other maxSelected, SPECIAL included, simply toggles membership, and no count
            // is checked here.
            when (maxSelected) {
                1 -> {
                    if (selectedChoiceValues.contains(value)) {
                        selectedChoiceValues.clear()
                    } else {
                        selectedChoiceValues.clear()
                        selectedChoiceValues.add(value)
                    }
                }
                else -> {
                    if (selectedChoiceValues.contains(value)) {
                        selectedChoiceValues.remove(value)
                    } else {
                        selectedChoiceValues.add(value)
                    }
                }
            }

            // The listener receives the list after this click has been applied.
            onSelectedChoicesUpdated(selectedChoiceValues)

            // A full refresh is needed because one click can change the selected or enabled state
            // of other rows, not just this one.
            notifyDataSetChanged()
        }

        holder.itemView.isSelected = selectedChoiceValues.contains(value)
        // For example, with maxSelected 2 and a selection of [a, b], row c binds as disabled while
        // a and b stay enabled so they can be deselected. This is what holds the count at two.
        holder.itemView.isEnabled = if (maxSelected == SPECIAL) {
            shouldEnableItem(selectedChoiceValues, value)
        } else {
            when (maxSelected) {
                1 -> true
                else -> selectedChoiceValues.size < maxSelected || selectedChoiceValues.contains(value)
            }
        }
    }
}
