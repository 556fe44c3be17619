/*
 * Shows a fixed list of gender options and saves the first selected option to the booking view
 * model, which is shared with the host activity, when the continue button is tapped. onCreateView
 * inflates the layout, and onViewCreated then calls setupUI, which wires the button and attaches
 * the adapter. The views and the adapter are created lazily through requireView and getString, so
 * they must not be touched before the view exists.
 */
package com.evleno.app.androidApp.ui.sessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.ChoicesAdapter
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class QuestionnaireGenderPageFragment : Fragment() {
    // region Local variables
    private val viewModel by activityViewModels<SessionBookingViewModel>()
    // endregion

    // region Lazy fields
    private val identityRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.rv_identities) }
    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_identity_continue)
    }
    /**
     * Each row pairs a Gender's stored value with its localized label, and rows appear in list
     * order. The empty trailing lambda ignores selection changes because the selection is only
     * read when continue is tapped.
     */
    private val identityAdapter by lazy {
        ChoicesAdapter.newInstanceGenderOptions(
            listOf(
                Pair(Gender.Female.value, getString(R.string.on_boarding_identity_option_woman)),
                Pair(Gender.Male.value, getString(R.string.on_boarding_identity_option_man)),
                Pair(Gender.NonBinary.value, getString(R.string.on_boarding_identity_option_non_binary)),
                Pair(Gender.Transgender.value, getString(R.string.on_boarding_identity_option_transgender)),
                Pair(Gender.PreferNotToShare.value, getString(R.string.on_boarding_identity_option_no_say)),
            )
        ) { }
    }
    // endregion

    // region Lifecycle Methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnaire_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
    }
    // endregion

    // region Method implementations
    private fun setupUI() {
        continueButton.setOnClickListener{
            // Only the first selected value is used. If nothing is selected, the tap does nothing
            // and no gender is saved.
            identityAdapter.getSelectedChoiceValues().firstOrNull()?.let {
                // The stored value is turned back into a Gender, which reverses the
                // Gender-to-value pairing built for the adapter rows.
                viewModel.saveGender(Gender.fromValue(it))
            }
        }
        // This is the first access to identityAdapter, so its labels are resolved here, after the
        // view exists.
        identityRecyclerView.adapter = identityAdapter
    }
    // endregion
}
