/*
 * Shows a time label, a type label, an icon and a divider in one row, tinted per card type. It is
 * a ConstraintLayout that inflates its children into itself when constructed. Callers drive
 * everything through setTimeAndType. That method looks up the card type's color resources and
 * icon, sets each child's text, color and visibility, then asks for a redraw and a new layout. The
 * child views are looked up lazily, so they resolve only after inflation.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.model.CardModelUi
import com.evleno.app.androidApp.ui.modules.content.model.ContentTypeStore
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

class TimeTypeTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Each lookup runs on first access, which comes after init has attached the inflated views.
     */
    private val timeTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_time) }
    private val typeTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_type_text) }
    private val iconView by lazy { findViewById<AppCompatImageView>(R.id.tv_icon) }
    private val divider by lazy { findViewById<View>(R.id.divider) }


    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated views to this layout, so findViewById on this view
        // can reach them.
        inflater.inflate(R.layout.layout_tool_time_type, this, true)
    }

    fun setTimeAndType(
        time: String,
        typeText: String? = null,
        cardIcon: CardModelUi.CardIcon,
        cardType: CardTypeShared
    ) {

        // A card type with no entry falls back to the map's first entry; on an empty map first()
        // throws NoSuchElementException.
        val typeResources = ContentTypeStore.CONTENT_TYPE_RESOURCES[cardType]
            ?: ContentTypeStore.CONTENT_TYPE_RESOURCES.values.first()

        val icon = ContentTypeStore.getToolCardIcon(cardIcon)

        // Time
        setTime(time, typeResources.colorHeaderTags)
        // Type
        setTypeText(typeText, typeResources.colorHeaderTags)
        setTypeIcon(icon)

        // Divider and margins
        setDividerVisibility(!typeText.isNullOrBlank() && time.isNotBlank() && cardType != CardTypeShared.Module)
        setMarginsTypeTextview(cardType == CardTypeShared.Module)

        invalidate()
        requestLayout()
    }

    /**
     * The 10 pixel left padding is set only for Module cards; other types leave the padding as it
     * was.
     */
    private fun setMarginsTypeTextview(isModule: Boolean) {
        if (isModule) {
            typeTextView.setPadding(10, 0, 0, 0)
        }

    }

    private fun setDividerVisibility(thereAreTwoFields: Boolean) {
        if (thereAreTwoFields) {
            divider.visible()
        } else {
            divider.gone()
        }
    }

    /**
     * A null icon hides the image view; otherwise the resource becomes its background, not its
     * source.
     */
    private fun setTypeIcon(icon: Int?) {
        if (icon == null) {
            iconView.gone()
        } else {
            iconView.visible()
            iconView.setBackgroundResource(icon)
        }
    }


    private fun setTypeText(typeText: String?, @ColorRes colorHeaderSecondary: Int) {
        // Only null hides the label, so a blank string keeps it visible, although the divider
        // treats blank as absent.
        if (typeText == null) {
            typeTextView.gone()
        } else {
            typeTextView.visible()
            typeTextView.setTextColor(ContextCompat.getColor(context, colorHeaderSecondary))
            typeTextView.text = typeText
        }

    }

    private fun setTime(time: String, @ColorRes colorHeaderPrimary: Int) {

        // Only an empty string hides the time; whitespace stays visible, but setDividerVisibility
        // counts it as missing.
        if (time.isEmpty()) {
            timeTextView.gone()
        } else {
            timeTextView.visible()
            timeTextView.setTextColor(ContextCompat.getColor(context, colorHeaderPrimary))
            timeTextView.text = time

        }

    }
}
