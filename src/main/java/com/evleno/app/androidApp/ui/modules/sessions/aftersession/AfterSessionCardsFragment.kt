/*
 * Fills three "after session" cards on screen from the UpliftViewModel shared with the host
 * activity. Once the view exists, the fragment collects the view model's actions. Only
 * ShowContentAndButtons and ExpandContent carry a UpliftUiModel, and each one writes that model's
 * text into all three cards. Each card also gets a fixed image and a click handler that calls back
 * into the same view model.
 */
package com.evleno.app.androidApp.ui.modules.sessions.aftersession

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.UpliftViewModel

class AfterSessionCardsFragment : Fragment() {
    /**
     * These lookups go through requireView(), so they must first be read after onCreateView has
     * returned; setupCardItems is the only place that reads them.
     */
    private val meditationCard: LinearLayout by lazy { requireView().findViewById(R.id.cardItemA) }
    private val journalCard: LinearLayout by lazy { requireView().findViewById(R.id.cardItemB) }
    private val programsCard: LinearLayout by lazy { requireView().findViewById(R.id.cardItemC) }

    private val viewModel: UpliftViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_after_session_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    private fun observeData() {
        // Collection pauses while the fragment is below STARTED and resumes when it is started
        // again; it is bound to the fragment's lifecycle, not to its view's.
        lifecycleScope.launchWhenStarted {
            viewModel.actions.collect { action ->
                val upliftUiModel = when (action) {
                    is UpliftViewModel.Action.ShowContentAndButtons -> action.upliftUiModel
                    is UpliftViewModel.Action.ExpandContent -> action.upliftUiModel
                    else -> null
                }
                // Any other action type gives null and leaves the cards as they are.
                upliftUiModel?.let { setupCardItems(it) }
            }
        }
    }

    private fun setupCardItems(upliftUiModel: UpliftViewModel.UpliftUiModel) {
        setupCardItem(
            cardItemView = meditationCard,
            title = upliftUiModel.meditationCard.title,
            subtitle = upliftUiModel.meditationCard.subtitle,
            imageRes = R.drawable.image_meditation_after_session,
        ) {
            viewModel.openMeditation()
        }
        // The journal card shows moodCard text and the programs card shows toolCard text.
        setupCardItem(
            cardItemView = journalCard,
            title = upliftUiModel.moodCard.title,
            subtitle = upliftUiModel.moodCard.subtitle,
            imageRes = R.drawable.image_mood_journal_after_session,
        ) {
            viewModel.openMoodJournal()
        }
        setupCardItem(
            cardItemView = programsCard,
            title = upliftUiModel.toolCard.title,
            subtitle = upliftUiModel.toolCard.subtitle,
            imageRes = R.drawable.image_programs_after_session,
        ) {
            viewModel.openTool()
        }
    }

    private fun setupCardItem(
        cardItemView: View,
        title: String,
        subtitle: String,
        imageRes: Int,
        onClick: () -> Unit
    ) {
        // The lookups search only inside this card, so the three cards can share the title,
        // subtitle and image ids.
        val titleView = cardItemView.findViewById<TextView>(R.id.title)
        val subtitleView = cardItemView.findViewById<TextView>(R.id.subtitle)
        val imageView = cardItemView.findViewById<ImageView>(R.id.image)
        titleView.text = title
        subtitleView.text = subtitle
        imageView.setImageResource(imageRes)
        // Setting a listener replaces the previous one, so repeated actions still leave one
        // handler per card.
        cardItemView.setOnClickListener { onClick() }
    }
}
