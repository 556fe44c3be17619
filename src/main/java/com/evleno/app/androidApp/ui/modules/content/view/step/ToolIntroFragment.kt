/*
 * Shows the introduction screen of a multi-step exercise and restyles the host activity's toolbar
 * and header buttons around it. Once started, the fragment collects intro, favourite and error
 * streams from a view model shared with its parent fragment. A ShowIntro action fills the title
 * and HTML text, records the card type, and decides which host buttons appear. Pressing start
 * hands control to the view model and recolours the top bar by card type.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.modules.content.model.CardModelUi
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.androidApp.ui.shared.customview.TimeTypeTagView
import com.evleno.app.shared.viewModel.MultiStepExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

class ToolIntroFragment : Fragment(R.layout.fragment_tool_intro) {
    lateinit var introTitle: String
    lateinit var introText: String
    /**
     * Set only when a ShowIntro action arrives; setupUi guards its read with isInitialized.
     */
    lateinit var cardType: CardTypeShared
    var containsInput: Boolean = false

    /**
     * Resolved from the host activity on first use and then cached.
     */
    private val toolbarParentActivity by lazy { requireActivity().findViewById<Toolbar>(R.id.toolbar) }

    /**
     * Scoped to the parent fragment, so this fragment shares one view model instance with that
     * parent; it must be hosted inside another fragment.
     */
    private val viewModel by viewModels<MultiStepExerciseViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * These getters look the view up on every access through requireView, so they only work while
     * the fragment's view exists.
     */
    private val titleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_title)
    private val descriptionTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_description)
    private val startExerciseBtn: MaterialButton get() = requireView().findViewById(R.id.btn_start_exercise)
    private val timeTypeTagView: TimeTypeTagView get() = requireView().findViewById(R.id.tag_time_type)

    /**
     * Cached nullable lookups; the bookmark and history buttons are found only when the host is a
     * MultiStepExerciseBaseActivity, otherwise calls on them are skipped.
     */
    private val closeButton: AppCompatImageButton? by lazy { activity?.findViewById(R.id.close_button) }
    private val bookmarkButton: AppCompatImageButton? by lazy { (activity as? MultiStepExerciseBaseActivity)?.findViewById(R.id.button_bookmark) }
    private val historicalLogButton: AppCompatImageButton? by lazy { (activity as? MultiStepExerciseBaseActivity)?.findViewById(R.id.button_historical_log) }

    companion object {
        fun getInstance() = ToolIntroFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tool_intro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs once the view lifecycle reaches STARTED; observeState only launches collectors and
        // returns, so setupUi and the click listeners follow immediately.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            observeState()
            setupUi()
            setUpClickListeners()
        }
    }

    private fun setupUi() {
        val stringId = if (::cardType.isInitialized && cardType == CardTypeShared.Module) {
            R.string.tool_details_start_exercise_button_text
        } else {
            R.string.tool_details_start_exercise_button_text
        }
        toolbarParentActivity.setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.white)
        )
        @Suppress("DEPRECATION")
        requireActivity().window.setStatusBarColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )
        startExerciseBtn.setText(stringId)
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest cancels handling of an earlier action when a newer one arrives; only
            // ShowIntro is acted on.
            viewModel.actions.collectLatest { action ->
                when (action) {
                    is MultiStepExerciseViewModel.Action.ShowIntro -> {
                        // Kept in fields so the start button listener can later pick the bar
                        // colour from cardType.
                        cardType = action.cardType
                        introTitle = action.title
                        introText = action.introductionText
                        containsInput = action.containsInput
                        setUpContentIntro(
                            introTitle,
                            introText,
                            action.cardType,
                            action.containsInput
                        )
                    }

                    else -> {}
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.isFavourite.collectLatest { favourite ->
                bookmarkButton?.isSelected = favourite
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // A code of zero means no error; any other code shows a negative snackbar for 5000 ms,
            // and the emission is dropped if the context is gone.
            viewModel.errorCode.collect { code ->
                if (code != 0) {
                    activity?.let { ColorSnackbar.makeNegative(it, ErrorMessages.getText(context ?: return@collect, code), 5000L).show() }
                }
            }
        }
    }

    private fun setUpContentIntro(
        title: String,
        introText: String,
        cardType: CardTypeShared,
        containsInput: Boolean,
    ) {
        titleTextView.text = title
        descriptionTextView.text = HtmlWrapper.fromHtml(introText)
        // For a Tool card, bookmark is shown and close is hidden; for other types, the reverse.
        // History depends only on containsInput.
        val isTool = (cardType == CardTypeShared.Tool)
        bookmarkButton?.visibility = if (isTool) View.VISIBLE else View.GONE
        closeButton?.visibility = if (!isTool) View.VISIBLE else View.GONE
        historicalLogButton?.visibility = if (containsInput) View.VISIBLE else View.GONE
        // This later assignment sets the bookmark's final visibility: hidden only for Module
        // cards, visible for every other type.
        bookmarkButton?.visibility = if (cardType == CardTypeShared.Module) View.GONE else View.VISIBLE
        context?.let {
            // The tag always shows the introduction label with an empty time, the Pen icon and the
            // Tool type, whatever the card's own type.
            timeTypeTagView.setTimeAndType(
                "",
                it.getString(R.string.exercise_introduction_tag),
                CardModelUi.CardIcon.Pen,
                CardTypeShared.Tool
            )
        }
    }
    
    private fun setUpClickListeners() {
        bookmarkButton?.setOnClickListener {
            viewModel.onFavouritesClicked()
        }
        // Tells the view model to start, then recolours the top bar: light blue for Tool cards,
        // peach for every other type.
        startExerciseBtn.setOnClickListener {
            viewModel.startExercise()
            if (cardType == CardTypeShared.Tool) {
                setColorsTopBar(R.color.tools_light_blue)
            } else {
                setColorsTopBar(R.color.training_peach)
            }
        }
    }

    /**
     * Takes a colour resource id and applies the resolved colour to both the host toolbar and the
     * window status bar.
     */
    private fun setColorsTopBar(color: Int) {
        toolbarParentActivity.setBackgroundColor(ContextCompat.getColor(requireContext(), color))
        @Suppress("DEPRECATION") requireActivity().window.setStatusBarColor(
            ContextCompat.getColor(
                requireContext(),
                color
            )
        )
    }
}
