/*
 * Shows the experts list from a view model scoped to the host activity inside a bottom sheet
 * dialog. onCreateView inflates the layout, and onViewCreated then attaches the adapter, wires the
 * close actions and starts collecting experts. Views are found lazily through requireView, so they
 * can only be touched once the view exists. The list updates only while the sheet is resumed.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.roundtables.adapter.RoundtableSpeakersAdapter
import com.evleno.app.shared.viewModel.roundtables.RoundtableEventViewModel
import kotlinx.coroutines.launch

class RoundtablesSpeakersBottomFragment : BottomSheetDialogFragment() {

    // Views
    private val backButton: AppCompatImageButton by lazy {
        // The first access caches this view, so it must happen after onCreateView.
        requireView().findViewById<AppCompatImageButton>(R.id.button_close)
    }

    private val speakerRv: RecyclerView by lazy {
        requireView().findViewById(R.id.roundtable_experts_rv)
    }

    // Adapters
    private val adapter: RoundtableSpeakersAdapter by lazy {
        RoundtableSpeakersAdapter()
    }

    // ViewModels
    private val viewModel: RoundtableEventViewModel by activityViewModels()


    companion object {
        fun getInstance(): RoundtablesSpeakersBottomFragment {
            return RoundtablesSpeakersBottomFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_roundtable_experts_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        speakerRv.adapter = adapter

        setClickListeners()

        observeData()
    }


    // Observability
    private fun observeData() {
        lifecycleScope.launch {
            // Collection is cancelled when the sheet drops below RESUMED and starts again on the
            // next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.experts.collect {
                    adapter.updateExpertList(it)
                }
            }
        }
    }


    // Click listeners
    private fun setClickListeners() {
        setupBackPressListener()

        backButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Runs from onViewCreated, so view is set here; if view were null, no listener would be added.
     */
    private fun setupBackPressListener() {
        // The root view needs focus to receive the back key.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_DOWN) {
                dismiss()
                true
            } else {
                false
            }
        }
    }

}
