/*
 * A compound view that shows one mood tag in one of three modes, all built from a single inflated
 * layout by switching which child views are visible. Callers choose the mode and text through
 * setStyle, which hands off to one setup routine per mode and then forces a redraw and a relayout.
 * Listeners for a tap on the whole view and for the delete button are attached separately.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible

class MoodTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class MoodTagType {
        DEFAULT, CUSTOM, NOT_SELECTABLE
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The children are attached to this view, so the lazy lookups below can find them by id
        // once this block has run.
        inflater.inflate(R.layout.item_mood_tag, this, true)
    }

    private val defaultTagText: AppCompatTextView by lazy { findViewById(R.id.tv_default_text) }
    private val customTagContainer: ConstraintLayout by lazy { findViewById(R.id.cl_custom_tag_container) }
    private val customTagText: AppCompatTextView by lazy { findViewById(R.id.tv_custom_text) }
    private val customTagDeleteButton: ImageButton by lazy { findViewById(R.id.btn_delete) }

    fun setStyle(
        itemType: MoodTagType, tagText: String, isItemSelected: Boolean = false, isItemEnabled: Boolean = true
    ) {
        when (itemType) {
            MoodTagType.DEFAULT -> setUpDefaultView(tagText, isItemSelected, isItemEnabled)
            MoodTagType.CUSTOM -> setUpCustomView(tagText, isItemSelected, isItemEnabled)
            MoodTagType.NOT_SELECTABLE -> setUpNotSelectableView(tagText)
        }
        // Switching modes changes which views are shown and what text they hold, so the size can
        // change as well as the drawing.
        invalidate()
        requestLayout()
    }

    private fun setUpDefaultView(tagText: String, isItemSelected: Boolean, isItemEnabled: Boolean) {
        customTagContainer.gone()
        defaultTagText.visible()
        defaultTagText.text = tagText
        isSelected = isItemSelected
        isEnabled = isItemEnabled
        defaultTagText.isSelected = isItemSelected
        defaultTagText.isEnabled = isItemEnabled
    }

    private fun setUpCustomView(tagText: String, isItemSelected: Boolean, isItemEnabled: Boolean) {
        customTagContainer.visible()
        defaultTagText.gone()
        customTagText.text = tagText
        isSelected = isItemSelected
        isEnabled = isItemEnabled

        customTagText.isEnabled = isItemEnabled

        // The delete button is shown only while a custom tag is selected, so a tag must be
        // selected before it can be deleted.
        if (isItemSelected) {
            customTagDeleteButton.visible()
        } else {
            customTagDeleteButton.gone()
        }
    }

    /**
     * The Android framework does not pass clicks to a disabled view, so setStyle with
     * isItemEnabled false stops this callback from firing.
     */
    fun setOnItemSelectedListener(onClick: () -> Unit) =
        setOnClickListener { onClick() }

    fun setOnCustomItemDeletedListener(onDelete: () -> Unit) {
        customTagDeleteButton.setOnClickListener { onDelete() }
    }

    /**
     * Only the text's selected flag is cleared here; this view's own selected and enabled flags
     * keep the values set by the last setStyle call.
     */
    private fun setUpNotSelectableView(tagText: String) {
        customTagContainer.gone()
        defaultTagText.visible()
        defaultTagText.text = tagText
        defaultTagText.isSelected = false
    }
}
