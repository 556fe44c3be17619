/*
 * Shows how many sessions the user's company includes and when the current period ends, then moves
 * on to focus. Each resume wires continue to moveToFocus and registers a user observer that fills
 * the subtitle from an HTML string resource.
 */
package com.evleno.app.androidApp.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.Platform
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OnBoardingWhatsIncludedPageFragment : Fragment() {

    private val viewModel: OnBoardingViewModel by activityViewModels()

    /**
     * These lazy lookups cache their view on first access, so they must not be read before
     * onCreateView returns.
     */
    private val titleText: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_title)
    }

    private val subtitleText: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_subtitle)
    }

    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_whats_included_continue)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_on_boarding_whats_included, container, false)
    }

    override fun onResume() {
        super.onResume()

        setupUI()

        viewModel.addUserObserver { user ->
            if (user != null) {
                // Falls back to an empty string when activity is null; otherwise getString fills
                // the resource's placeholders with the session count and the end date.
                subtitleText.text = HtmlWrapper.fromHtml(  activity?.getString(R.string.on_boarding_whats_included_subtitle,
                    user.companyIncludedSessions,
                    Platform().fromISOString(user.endDateCurrentPeriod)?.let{
                        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(it))
                    } ?: "") ?: "")
            }
        }
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            viewModel.moveToFocus()
        }
    }
}
