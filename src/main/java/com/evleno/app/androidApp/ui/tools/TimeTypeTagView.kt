/*
 * Compound tag view that shows an optional time, an optional type label and an optional icon, with
 * a divider between time and label. Text colour and icon both depend on the content type. init
 * inflates the layout into the view itself so that the lazy child lookups can find their views.
 * setTimeAndType maps the ContentType to a colour and an icon, then shows or hides each child on
 * its own.
 */
package com.evleno.app.androidApp.ui.tools

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.viewModel.data.ContentType

class TimeTypeTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups depend on init having already inflated the layout into this view, and each
     * result is cached after first use.
     */
    private val timeTextView: AppCompatTextView by lazy { findViewById(R.id.tv_time) }
    private val typeTextView: AppCompatTextView by lazy { findViewById(R.id.tv_type_text) }
    private val iconView: AppCompatImageView by lazy { findViewById(R.id.tv_icon) }
    private val divider: View by lazy { findViewById(R.id.divider) }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot set to true, the layout's children are added directly under this
        // ConstraintLayout.
        inflater.inflate(R.layout.layout_tool_time_type, this, true)
    }

    fun setTimeAndType(
        time: String? = null,
        typeText: String? = null,
        contentType: ContentType
    ) {
        // The when covers every ContentType listed. For example, JOURNEY gives peach text with the
        // cube icon, while MEDITATION gives peach text with no icon, so the icon view is hidden.
        val (textColorId, iconId) = when(contentType) {
            ContentType.TOOL_AUDIO -> Pair(R.color.tools_header_text_dark_blue, R.drawable.icon_audio)
            ContentType.TOOL_WRITTEN -> Pair(R.color.tools_header_text_dark_blue, R.drawable.ic_pencil)
            ContentType.JOURNEY -> Pair(R.color.training_text_peach, R.drawable.ic_cube_journeys)
            ContentType.MEDITATION -> Pair(R.color.training_text_peach, null)
            ContentType.SKILL -> Pair(R.color.training_text_peach, null)
        }

        setTime(time, textColorId)
        setTypeText(typeText, textColorId)
        setTypeIcon(iconId)
        // The divider shows only when both strings are non-blank. A blank but non-null string
        // still makes its text view visible, because the setters check only for null, yet it hides
        // the divider. For example, time "" with type "Audio" shows both text views but no
        // divider.
        setDividerVisibility(typeText.isNullOrBlank(), time.isNullOrBlank())

        // Ensure layout is refreshed
        invalidate()
        requestLayout()
    }

    private fun setDividerVisibility(isTypeTextNull: Boolean, isTimeTextNull: Boolean) {
        if (isTypeTextNull || isTimeTextNull) divider.gone() else divider.visible()
    }

    /**
     * A null id hides the icon. Otherwise the drawable is applied as the view's background rather
     * than its image source.
     */
    private fun setTypeIcon(iconId: Int?) {
        if (iconId == null) {
            iconView.gone()
        } else {
            iconView.visible()
            iconView.setBackgroundResource(iconId)
        }
    }

    private fun setTypeText(typeText: String?, textColorId: Int) {
        if (typeText == null) {
            typeTextView.gone()
        } else {
            typeTextView.visible()
            // The colour id is resolved against the current context on each call, so
            // theme-dependent colours follow the context.
            typeTextView.setTextColor(ContextCompat.getColor(context, textColorId))
            typeTextView.text = typeText
        }
    }

    private fun setTime(time: String?, textColorId: Int) {
        if (time == null) {
            timeTextView.gone()
        } else {
            timeTextView.visible()
            timeTextView.setTextColor(ContextCompat.getColor(context, textColorId))
            timeTextView.text = time
        }
    }
}
