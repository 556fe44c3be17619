/*
 * Shows one onboarding page whose text is a string resource id passed in through fragment
 * arguments. newInstance stores the id in the bundle, onCreateView inflates the layout and caches
 * its views, and onViewCreated, which runs after it, resolves the id into the text view.
 */
package com.evleno.app.androidApp.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evleno.app.androidApp.R

class OnBoardingPageFragment : Fragment() {

    companion object {
        private const val KEY_CONTENT_TEXT = "contentTextRes"

        /**
         * The instance must come from this factory, because contentTextRes reads its value with
         * requireArguments(), which throws when the fragment has no arguments.
         */
        fun newInstance(@StringRes contentText: Int) = OnBoardingPageFragment().apply {
            arguments = bundleOf(KEY_CONTENT_TEXT to contentText)
        }
    }

    //bundle data
    private val contentTextRes: Int by lazy { requireArguments().getInt(KEY_CONTENT_TEXT) }

    //views
    private lateinit var rootLinearLayout: View
    private lateinit var contentTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_oboarding_page, container, false).apply {
            contentTextView = findViewById(R.id.tv_content)
            rootLinearLayout = findViewById(R.id.ll_root_view)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lazy id is read only here, once the cached views exist.
        contentTextView.text = getString(contentTextRes)
    }
}
