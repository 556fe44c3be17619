/*
 * Shows an expert's profile, filled once from the fragment arguments. newInstance serialises the
 * Expert to JSON next to the pick-button flag, and the lazy expert property decodes it when
 * onViewCreated first reads it. Views are looked up lazily in the inflated
 * fragment_expert_profile, and nothing is observed afterwards. Apart from closing, the only way
 * out is ExpertViewModel, whose selectedExpert LiveData carries the pick beyond the sheet.
 */
package com.evleno.app.androidApp.ui.modules.sessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.shared.data.model.Expert
import kotlinx.serialization.json.Json

/**
 * The expert's full profile as a bottom sheet. With the pick button shown, picking reports the
 * expert through the activity-scoped ExpertViewModel and closes the sheet.
 */
class ExpertProfileFragment : BottomSheetDialogFragment() {

    /**
     * Holds the expert last picked from a profile sheet, for the screen that opened it.
     */
    class ExpertViewModel : ViewModel() {
        /**
         * Writable only inside this class, and other code reads it through selectedExpert.
         */
        private val _selectedExpert = MutableLiveData<Expert>()
        val selectedExpert: LiveData<Expert> = _selectedExpert

        fun selectExpert(expert: Expert) {
            // setValue must be called on the main thread, and observers are notified on every
            // call, even when the expert is the same.
            _selectedExpert.value = expert
        }
    }

    companion object {
        private const val ARG_EXPERT = "expert"
        private const val ARG_SHOW_PICK_BUTTON = "showPickButton"

        val json = Json {
            // Decoding skips JSON fields that Expert does not declare instead of failing.
            ignoreUnknownKeys = true
        }

        /**
         * The expert travels as a JSON string in the arguments, so it is restored along with the
         * fragment.
         */
        fun newInstance(expert: Expert, showPickButton: Boolean = false) = ExpertProfileFragment().apply {
            arguments = bundleOf(
                ARG_EXPERT to json.encodeToString(Expert.serializer(), expert),
                ARG_SHOW_PICK_BUTTON to showPickButton
            )
        }
    }

    /**
     * Shared with every fragment of the same activity that asks for ExpertViewModel this way.
     */
    private val expertViewModel: ExpertViewModel by activityViewModels()

    /**
     * Decoded on first access. A missing argument throws Error instead of giving null.
     */
    private val expert: Expert by lazy {
        // Decoded with the same serializer that newInstance uses, and a string that does not
        // decode throws from decodeFromString.
        requireArguments().getString(ARG_EXPERT)?.let {
            json.decodeFromString(Expert.serializer(), it)
        } ?: throw Error("Unable to parse expert")
    }

    /**
     * A missing flag means the pick button stays hidden.
     */
    private val showPickButton: Boolean by lazy { requireArguments().getBoolean(ARG_SHOW_PICK_BUTTON, false) }

    /**
     * These lookups call requireView(), so they must only be touched after onCreateView has
     * returned a view.
     */
    private val closeButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_close) }
    private val expertImage: AppCompatImageView by lazy { requireView().findViewById(R.id.iv_image) }
    private val expertName: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_expert_name) }
    private val expertLanguages: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_languages) }
    private val descriptionTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_description) }
    private val experienceTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_experience) }
    private val motivationTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_motivation) }
    private val importantTopicsTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_important_topics) }
    private val pickExpertButton: MaterialButton by lazy { requireView().findViewById(R.id.button_pick_expert) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_expert_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first read of expert here runs the decode.
        expertName.text = expert.name
        expertLanguages.text = expert.getLanguagesLocalisedString()
        // Glide is tied to this fragment's lifecycle, and the image loads asynchronously and is
        // cropped to a circle.
        Glide.with(this).load(expert.pictureUrl).circleCrop().into(expertImage)

        // Profile texts come as HTML.
        descriptionTextView.text = HtmlWrapper.fromHtml(expert.description)
        experienceTextView.text = HtmlWrapper.fromHtml(expert.experience)
        motivationTextView.text = HtmlWrapper.fromHtml(expert.motivation)
        importantTopicsTextView.text = HtmlWrapper.fromHtml(expert.importantTopics)

        // isVisible = false sets GONE, so the hidden button takes no space.
        pickExpertButton.isVisible = showPickButton
        pickExpertButton.setOnClickListener {
            // The pick is stored in the activity-scoped model before dismissing, so it outlives
            // this sheet.
            expertViewModel.selectExpert(expert)
            dismiss()
        }
        closeButton.setOnClickListener {
            // Closing without picking leaves selectedExpert unchanged.
            dismiss()
        }
    }
}
