/*
 * Shows a reusable confirmation dialog whose text, buttons, icon and behaviour all come from the
 * arguments Bundle built by one of the two companion factories. Each argument is read lazily from
 * that Bundle, and each view is looked up lazily once the layout has been inflated. onViewCreated
 * sizes the window, fills in the views and wires the buttons. A button tap publishes an empty
 * fragment result under its configured key, if there is one, and then dismisses, so the caller
 * must register a result listener under the same key.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.components.utils.fromHtml
import com.evleno.app.androidApp.ui.components.utils.gone

class CustomDialog : DialogFragment() {
    /**
     * Each argument property reads the Bundle on first access, so it must not be touched before a
     * factory has set the arguments, because requireArguments throws otherwise; a missing title
     * falls back to an empty string.
     */
    private val title: String by lazy {
        requireArguments().getString(KEY_TITLE, "")
    }

    /**
     * Null when the caller passed null, since both factories store the value as given; a null or
     * blank subtitle leaves the subtitle view hidden.
     */
    private val subtitle: String? by lazy {
        requireArguments().getString(KEY_SUBTITLE)
    }

    private val positiveButton: String by lazy {
        requireArguments().getString(KEY_POSITIVE_BUTTON, "")
    }

    private val negativeButton: String by lazy {
        requireArguments().getString(KEY_NEGATIVE_BUTTON, "")
    }

    /**
     * A null key means the matching button only dismisses and publishes no result.
     */
    private val positiveResultKey: String? by lazy {
        requireArguments().getString(KEY_POSITIVE_RESULT_KEY)
    }

    private val negativeResultKey: String? by lazy {
        requireArguments().getString(KEY_NEGATIVE_RESULT_KEY)
    }

    private val showCloseButton: Boolean by lazy {
        requireArguments().getBoolean(KEY_SHOW_CLOSE_BUTTON, false)
    }

    private val subtitleContainsHtml: Boolean by lazy {
        requireArguments().getBoolean(KEY_SUBTITLE_CONTAINS_HTML, false)
    }

    private val subtitleContainsHyperlinks: Boolean by lazy {
        requireArguments().getBoolean(KEY_SUBTITLE_CONTAINS_HYPERLINKS, false)
    }

    /**
     * Only newInstanceWithHtmlAndIcon stores KEY_ICON, so dialogs built with newInstance get null
     * here and their icon view is hidden.
     */
    private val icon: Int? by lazy {
        if (requireArguments().containsKey(KEY_ICON)) requireArguments().getInt(KEY_ICON) else null
    }

    /**
     * newInstance never stores this key, so getBoolean falls back to false and those dialogs
     * cannot be cancelled by back press or an outside tap; the HTML factory defaults to true.
     */
    private val isCancellable: Boolean by lazy {
        requireArguments().getBoolean(KEY_IS_CANCELLABLE)
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subtitle"
        private const val KEY_ICON = "icon"
        private const val KEY_IS_CANCELLABLE = "isCancellable"
        private const val KEY_POSITIVE_BUTTON = "positiveButton"
        private const val KEY_NEGATIVE_BUTTON = "negativeButton"
        private const val KEY_POSITIVE_RESULT_KEY = "positiveResultKey"
        private const val KEY_NEGATIVE_RESULT_KEY = "negativeResultKet"
        private const val KEY_SHOW_CLOSE_BUTTON = "showCloseButton"
        private const val KEY_SUBTITLE_CONTAINS_HTML = "subtitleContainsHtml"
        private const val KEY_SUBTITLE_CONTAINS_HYPERLINKS = "subtitleContainsHyperlinks"

        /**
         * Builds a plain-text dialog: the HTML and hyperlink flags and the icon are left unset, so
         * they read as false, false and null.
         */
        fun newInstance(
            title: String,
            subtitle: String?,
            positiveButtonText: String,
            negativeButtonText: String,
            positiveResultKey: String? = null,
            negativeResultKey: String? = null,
            showCloseButton: Boolean = false
        ): CustomDialog {
            return CustomDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_SUBTITLE, subtitle)
                    putString(KEY_POSITIVE_BUTTON, positiveButtonText)
                    putString(KEY_NEGATIVE_BUTTON, negativeButtonText)
                    putString(KEY_POSITIVE_RESULT_KEY, positiveResultKey)
                    putString(KEY_NEGATIVE_RESULT_KEY, negativeResultKey)
                    putBoolean(KEY_SHOW_CLOSE_BUTTON, showCloseButton)
                }
            }
        }

        fun newInstanceWithHtmlAndIcon(
            title: String,
            subtitle: String?,
            subtitleContainsHtml: Boolean,
            subtitleContainsHyperlinks: Boolean,
            positiveButtonText: String,
            negativeButtonText: String,
            positiveResultKey: String? = null,
            negativeResultKey: String? = null,
            showCloseButton: Boolean = false,
            icon: Int,
            isCancellable: Boolean = true
        ): CustomDialog {
            return CustomDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_SUBTITLE, subtitle)
                    putString(KEY_POSITIVE_BUTTON, positiveButtonText)
                    putString(KEY_NEGATIVE_BUTTON, negativeButtonText)
                    putString(KEY_POSITIVE_RESULT_KEY, positiveResultKey)
                    putString(KEY_NEGATIVE_RESULT_KEY, negativeResultKey)
                    putBoolean(KEY_SHOW_CLOSE_BUTTON, showCloseButton)
                    putBoolean(KEY_SUBTITLE_CONTAINS_HTML, subtitleContainsHtml)
                    putBoolean(KEY_SUBTITLE_CONTAINS_HYPERLINKS, subtitleContainsHyperlinks)
                    putBoolean(KEY_IS_CANCELLABLE, isCancellable)
                    putInt(KEY_ICON, icon)
                }
            }
        }
    }

    /**
     * These lookups call requireView, so they are only valid from onViewCreated onward; reading
     * one earlier throws.
     */
    private val titleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_title)
    }

    private val subtitleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_subtitle)
    }

    private val buttonYes: MaterialButton by lazy {
        requireView().findViewById(R.id.button_yes)
    }

    private val buttonNo: MaterialButton by lazy {
        requireView().findViewById(R.id.button_no)
    }

    private val buttonClose: AppCompatImageButton by lazy {
        requireView().findViewById(R.id.button_close)
    }

    private val iconIv: AppCompatImageView by lazy {
        requireView().findViewById(R.id.iv_icon)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.run {
            inflate(R.layout.layout_custom_dialog, container)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe calls skip sizing when there is no dialog or window; the transparent background
        // means only the inflated layout's own background is drawn.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        titleTextView.text = title

        subtitle?.let {
            if (subtitleContainsHtml) {
                // Without LinkMovementMethod the TextView would not pass taps to the link spans in
                // the parsed HTML.
                subtitleTextView.movementMethod = LinkMovementMethod.getInstance()

                // The lambda given to HtmlWrapper.fromHtml opens any URL it is called with in an
                // ACTION_VIEW activity.
                subtitleTextView.text =
                    HtmlWrapper.fromHtml(
                        it,
                        containsHyperlinks = subtitleContainsHyperlinks
                    ) { url ->
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    }

                // HTML subtitles are start-aligned, and plain subtitles keep the layout's gravity.
                subtitleTextView.gravity = Gravity.START
            } else {
                subtitleTextView.text = it
            }
        }

        // This also catches whitespace-only text, e.g. "  " is assigned above and then the view is
        // hidden.
        if (subtitle.isNullOrBlank()) {
            subtitleTextView.gone()
        }

        buttonYes.text = positiveButton
        buttonNo.text = negativeButton

        // The result is set before dismissing and carries an empty Bundle, so the key itself is
        // the whole signal to the listener.
        buttonYes.setOnClickListener {
            positiveResultKey?.let {
                setFragmentResult(it, bundleOf())
            }

            dismiss()
        }

        buttonNo.setOnClickListener {
            negativeResultKey?.let {
                setFragmentResult(it, bundleOf())
            }

            dismiss()
        }

        buttonClose.visibility = if (showCloseButton) View.VISIBLE else View.GONE
        buttonClose.setOnClickListener {
            dismiss()
        }

        // Visibility and image both follow the same null check, so a dialog without an icon leaves
        // no empty image slot.
        iconIv.visibility = if (icon != null) View.VISIBLE else View.GONE
        icon?.let {
            iconIv.setImageResource(it)
        }

        // For dialogs from newInstance this is false, as the key is absent.
        isCancelable = isCancellable
    }

    // HTML content gets 90% of the screen width, otherwise the dialog wraps its content
    private fun getDialogWidth(): Int {
        // For example, a screen 1080 px wide gives 1080 * .9 = 972.0, which toInt truncates to 972
        // px; non-HTML dialogs pass WRAP_CONTENT as the width.
        return if (subtitleContainsHtml) {
            (resources.displayMetrics.widthPixels * .9).toInt()
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
