/*
 * Lets the user pick one language for the session questionnaire and hands it to the shared booking
 * view model. onViewCreated calls setupUI, which attaches the adapter with a wrapping flexbox
 * layout and sets continue's enabled state from the adapter's current pick. The adapter's callback
 * enables continue once a language is picked. A continue tap passes that pick to saveLanguage and
 * does nothing while nothing is picked.
 */
package com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.adapter.LanguagesAdapter
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class QuestionnaireLanguagePageFragment : Fragment() {
    /**
     * Scoped to the activity, so the language saved here is held by the view model the other
     * questionnaire pages use.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * Only valid once the view exists; first touched in setupUI, which runs from onViewCreated.
     */
    private val languagesRecyclerView: RecyclerView get() = requireView().findViewById(R.id.rv_languages)
    /**
     * Each read finds the button again in the current view, because this is a getter rather than a
     * lazy value.
     */
    private val continueButton: Button get() = requireView().findViewById(R.id.button_language_continue)

    /**
     * Picking a language enables continue. A language cannot be unpicked, only replaced.
     */
    private val languagesAdapter by lazy {
        // The callback reads continueButton through requireView(), so it must only fire while the
        // view exists.
        LanguagesAdapter {
            continueButton.isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnarie_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        languagesRecyclerView.adapter = languagesAdapter
        // Choices flow left to right and wrap onto new lines instead of scrolling sideways.
        languagesRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        // The adapter is created lazily once per fragment and outlives a rebuilt view, so a pick
        // it still holds keeps continue enabled when the view comes back.
        continueButton.isEnabled = languagesAdapter.selectedLanguage != null
        continueButton.setOnClickListener {
            languagesAdapter.selectedLanguage?.let { language ->
                viewModel.saveLanguage(language)
            }
        }
    }
}
