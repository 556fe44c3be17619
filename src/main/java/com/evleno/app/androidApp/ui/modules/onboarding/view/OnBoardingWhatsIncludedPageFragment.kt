/*
 * Shows an onboarding page whose subtitle reports the company's included sessions and the date the
 * current period ends, and whose continue button advances the onboarding flow. Two coroutines
 * collect the two values from the user view model while the view is resumed. Each one caches the
 * latest value in a field and rebuilds the whole subtitle. The continue button reports to the
 * onboarding view model that is shared with the host activity.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.shared.Platform
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import com.evleno.app.shared.viewModel.UserViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class OnBoardingWhatsIncludedPageFragment : Fragment() {
    /**
     * Scoped to the host activity, so the continue button drives the same onboarding state that
     * the other pages use.
     */
    private val viewModel: OnBoardingViewModel by activityViewModels()
    /**
     * Scoped to this fragment alone, so this instance is not shared with other pages.
     */
    private val userViewModel by viewModels<UserViewModel>()

    /**
     * Resolved from the current view on each access, so it must not be read before onViewCreated;
     * requireView throws when there is no view.
     */
    private val subtitleText get() = requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)
    private val continueButton get() = requireView().findViewById<Button>(R.id.button_whats_included_continue)

    /**
     * Each collector updates only one of these fields, so both values are kept here; the subtitle
     * can then be rebuilt from whichever arrived last, with the other still empty until its first
     * emission.
     */
    private var companyIncludedSessions = ""
    private var endDateCurrentPeriod = ""

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_on_boarding_whats_included, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves the resumed state and restarts on resume, so
            // the latest values are applied again.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                userViewModel.companyIncludedSessions.collect {
                    companyIncludedSessions = it
                    setSubtitle(companyIncludedSessions, endDateCurrentPeriod)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                userViewModel.endDateCurrentPeriod.collect {
                    endDateCurrentPeriod = it
                    setSubtitle(companyIncludedSessions, endDateCurrentPeriod)
                }
            }
        }
    }

    /**
     * If the date does not parse, only the date is left empty in the subtitle; if the fragment has
     * no activity, the whole subtitle is set to empty.
     */
    private fun setSubtitle(companyIncludedSessions: String, endDateCurrentPeriod: String) {
        subtitleText.text = HtmlWrapper.fromHtml(
            activity?.getString(
                R.string.on_boarding_whats_included_subtitle,
                companyIncludedSessions,
                Platform().fromISOString(endDateCurrentPeriod)?.let {
                    // Formats as day.month.year, using the device locale.
                    SimpleDateFormat(
                        "dd.MM.yyyy",
                        Locale.getDefault()
                    ).format(Date(it))
                } ?: ""
            ) ?: ""
        )
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            // Tracking is called before stepping to the next page.
            viewModel.trackFocus()
            viewModel.stepNext()
        }
    }
}
