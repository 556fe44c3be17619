/*
 * Shows one rating step of a multi-step exercise: a title, optional text and a list of answer
 * options read from the arguments that getInstance writes. A tapped option goes to the parent's
 * view model, and the selection and the Next/Skip buttons are updated only from that view model's
 * state observer. Both buttons and the back key move the shared view model between steps. The
 * observer is attached in onViewCreated and removed in onDestroyView, so it lives exactly as long
 * as the view.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.viewModel.MultiStepExerciseViewModel
import com.evleno.app.shared.viewModel.MultiStepRatingExerciseViewModel

class MultiStepRatingPageFragment :
    Fragment(R.layout.fragment_exercise_rating) {

    // Shared with the parent fragment, which owns the view model store
    private val viewModel: MultiStepExerciseViewModel by viewModels({ requireParentFragment() })

    /**
     * These getters look the view up on every access through requireView, so they may only be used
     * while the view exists.
     */
    private val titleTextView get() = requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_title)
    private val textTextView get() = requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_text)
    private val answersRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_answers)
    private val nextButton get() = requireView().findViewById<MaterialButton>(R.id.button_next)
    private val skipButton get() = requireView().findViewById<MaterialButton>(R.id.button_skip)
    /**
     * Starts as a no-op so onDestroyView can call it even when the view model is not a rating view
     * model and no observer was added.
     */
    private var removeStateObserver: () -> Unit = {}


    private val title by lazy { requireArguments().getString(KEY_TITLE, "") }
    private val text by lazy { requireArguments().getString(KEY_TEXT, "") }
    /**
     * This reads back the LinkedHashMap written by getInstance, so the unchecked cast matches that
     * type and toMap keeps its order.
     */
    private val questionOptions by lazy {
        @Suppress("UNCHECKED_CAST")
        (requireArguments().getSerializable(KEY_QUESTION_OPTIONS) as HashMap<String, String>).toMap()
    }

    private val optionsAdapter by lazy {
        // The adapter starts with nothing selected; a click only reports the key, and the
        // highlight changes when the state observer calls updateSelectedOption.
        OptionsAdapter(questionOptions.toList(), null) {
            (viewModel as? MultiStepRatingExerciseViewModel)?.choiceClicked(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView.text = HtmlWrapper.fromHtml(title)
        textTextView.text = HtmlWrapper.fromHtml(text)
        // isInvisible keeps the empty text's space in the layout instead of collapsing it.
        textTextView.isInvisible = text.isEmpty()
        answersRecyclerView.adapter = optionsAdapter

        // Both buttons advance the same way; the state observer decides which one is shown.
        nextButton.setOnClickListener { viewModel.nextStep() }
        skipButton.setOnClickListener { viewModel.nextStep() }

        // addStateObserver returns the function that unregisters this observer, which is kept for
        // onDestroyView.
        removeStateObserver = (viewModel as? MultiStepRatingExerciseViewModel)?.addStateObserver {
            println("MultiRatingPageState $it")
            println(it.selectedOption?.id + " : " + it.selectedOption?.option)
            println(it.buttonState)
            // If buttonState is NEXT only Next shows, if SKIP only Skip shows, and for any other
            // value both are hidden.
            nextButton.isVisible = it.buttonState == MultiStepExerciseViewModel.ButtonState.NEXT
            skipButton.isVisible = it.buttonState == MultiStepExerciseViewModel.ButtonState.SKIP
            optionsAdapter.updateSelectedOption(it.selectedOption?.id)
        } ?: {}

        // The callback is tied to the view lifecycle; it handles one back press by stepping back,
        // then disables itself so a later press reaches the next handler.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.previousStep()
                isEnabled = false
            }
        })
    }

    override fun onDestroyView() {
        // The view model outlives this view, so its observer goes with the view.
        removeStateObserver()
        super.onDestroyView()
    }

    /**
     * Lists options as key/label pairs; the key identifies an option and the label is rendered as
     * HTML.
     */
    class OptionsAdapter(
        private val options: List<Pair<String, String>>,
        private var selectedOptionKey: String?,
        private val onItemClicked: ((String) -> Unit)? = null
    ) : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {

        class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.text)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OptionViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_option_tag_wrap_content_view, viewGroup, false)
            return OptionViewHolder(view)
        }

        override fun getItemCount(): Int = options.size

        override fun onBindViewHolder(optionViewHolder: OptionViewHolder, position: Int) {
            val option = options[position]
            optionViewHolder.textView.text = HtmlWrapper.fromHtml(option.second)
            optionViewHolder.itemView.isSelected = option.first == selectedOptionKey
            // Rows are enabled and clickable only when a click handler was given.
            optionViewHolder.itemView.isEnabled = onItemClicked != null

            if (onItemClicked != null) {
                optionViewHolder.itemView.isEnabled = true
                optionViewHolder.itemView.setOnClickListener {
                    this.onItemClicked.invoke(option.first)
                }
            }
        }

        /**
         * Only the rows of the old and new keys are rebound. For example, with keys a, b, c and a
         * selection moving from a to c, rows 0 and 2 are refreshed and row 1 is left alone.
         */
        fun updateSelectedOption(newOptionKey: String?) {
            val oldOptionKey = selectedOptionKey
            selectedOptionKey = newOptionKey
            val oldIndex = options.indexOfFirst { it.first == oldOptionKey }
            notifyItemChanged(oldIndex)
            val newIndex = options.indexOfFirst { it.first == newOptionKey }
            notifyItemChanged(newIndex)
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_TEXT = "text"
        private const val KEY_QUESTION_OPTIONS = "questionOptions"

        /**
         * The options are copied into a LinkedHashMap so they can be stored as a Serializable bundle
         * value and keep the order of the map passed in.
         */
        fun getInstance(title: String, text: String, questionOptions: Map<String, String>): MultiStepRatingPageFragment {
            return MultiStepRatingPageFragment().apply {
                // The arguments bundle keeps the values across fragment recreation, and the lazy
                // properties above read them back.
                arguments = bundleOf(
                    KEY_TITLE to title,
                    KEY_TEXT to text,
                    KEY_QUESTION_OPTIONS to LinkedHashMap(questionOptions)
                )
            }
        }
    }
}
