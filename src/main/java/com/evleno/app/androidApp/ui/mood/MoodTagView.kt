package com.evleno.app.androidApp.ui.mood

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.data.Mood

/**
 * Custom View to display different types of tags with different behaviors and styles.
 *
 * This view inflates a layout that contains two regions:
 * - a default tag region (simple text)
 * - a custom tag container (text + delete button)
 *
 * Visibility and data mapping depend on the given [MoodTagType].
 */
class MoodTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The different types of tag this view can display.
     */
    enum class MoodTagType {
        /**
         * Default tag that can be selected or deselected.
         * No delete action is available.
         */
        DEFAULT,

        /**
         * Custom user-created tag.
         * Contains a delete button and can be toggled on/off.
         */
        CUSTOM,

        /**
         * Not selectable tag but with background color.
         */
        NOT_SELECTABLE_WITH_BACKGROUND,

        /**
         * Not selectable tag but with grey background color.
         */
        NOT_SELECTABLE_GREY,
    }

    /**
     * Attaches the layout to this view; the lazy lookups below resolve their children on first
     * use.
     */
    init {
        /**
         * Inflate the item_mood_tag layout and attach it to this view.
         */
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_mood_tag, this, true)

    }

    //region lazy views

    private val defaultTagText by lazy {
        findViewById<AppCompatTextView>(R.id.tv_default_text)
    }

    private val customTagContainer by lazy {
        findViewById<ConstraintLayout>(R.id.cl_custom_tag_container)
    }

    private val customTagText by lazy {
        findViewById<AppCompatTextView>(R.id.tv_custom_text)
    }

    private val customTagDeleteButton by lazy {
        findViewById<ImageButton>(R.id.btn_delete)
    }

    //endregion

    /**
     * Updates the appearance and visibility of the tag based on the selected [itemType].
     *
     * - [MoodTagType.DEFAULT]: shows the default text container.
     * - [MoodTagType.CUSTOM]: shows the custom tag container with text + delete button.
     */
    fun setStyle(
        itemType: MoodTagType,
        mood: Mood,
        tagText: String,
        isItemSelected: Boolean = false,
        isItemEnabled: Boolean = true
    ) {

        // Look up the mood resources for the given mood
        val moodResource = MoodStore.MOOD_RESOURCES.find { it.mood == mood }

        // Update tag backgrounds
        moodResource?.let {
            // If the mood has no entry in MOOD_RESOURCES, this block is skipped and backgrounds
            // and text colors keep whatever an earlier setStyle call left.
            defaultTagText.setBackgroundResource(it.defaultBackgroundId)
            customTagContainer.setBackgroundResource(it.customBackgroundId)

            // Set the tag color dynamically based on the selected mood
            defaultTagText.setTextColor(
                ContextCompat.getColorStateList(context, it.textColorId)
            )
            customTagText.setTextColor(
                ContextCompat.getColorStateList(context, it.textColorId)
            )
        }

        when (itemType) {
            MoodTagType.DEFAULT -> {
                setUpDefaultView(
                    tagText = tagText,
                    isItemSelected = isItemSelected,
                    isItemEnabled = isItemEnabled
                )
            }

            MoodTagType.CUSTOM -> {
                setUpCustomView(
                    tagText = tagText,
                    isItemSelected = isItemSelected,
                    isItemEnabled = isItemEnabled
                )
            }

            MoodTagType.NOT_SELECTABLE_WITH_BACKGROUND -> {
                setUpNotSelectableWithBackgroundView(
                    tagText = tagText
                )
            }

            MoodTagType.NOT_SELECTABLE_GREY -> {
                setUpNotSelectableGreyView(
                    tagText = tagText
                )
            }
        }

        // Updates the UI to load the updated values
        invalidate()
        // Text and visibility changes can change the tag's size, so a new layout pass is needed,
        // not only a redraw.
        requestLayout()
    }

    //region setup views per style

    /**
     * View setup for MoodTagType.DEFAULT -> Default selectable tag
     */
    private fun setUpDefaultView(
        tagText: String,
        isItemSelected: Boolean,
        isItemEnabled: Boolean
    ) {
        // Only one of the two regions is visible at a time; every setup hides the other one.
        gone(customTagContainer)
        visible(defaultTagText)

        defaultTagText.apply {
            text = tagText
            this.isSelected = isItemSelected
            this.isEnabled = isItemEnabled
        }
    }

    /**
     * View setup for MoodTagType.CUSTOM -> User defined tag
     */
    private fun setUpCustomView(
        tagText: String,
        isItemSelected: Boolean,
        isItemEnabled: Boolean
    ) {
        visible(customTagContainer)
        gone(defaultTagText)

        customTagText.text = tagText
        // Selection and enabled state go on this whole view, whereas the default branch applies
        // them only to defaultTagText.
        setSelected(isItemSelected)
        setEnabled(isItemEnabled)
        customTagText.isEnabled = isItemEnabled


        // The delete button shows only while the custom tag is selected, so deleting needs a
        // selection first.
        if (isItemSelected) {
            visible(customTagDeleteButton)
        } else {
            gone(customTagDeleteButton)
        }

    }

    /**
     * View setup for MoodTagType.NOT_SELECTABLE_WITH_BACKGROUND -> Non-interactive tag
     */
    private fun setUpNotSelectableWithBackgroundView(
        tagText: String,
    ) {
        gone(customTagContainer)
        visible(defaultTagText)

        defaultTagText.apply {
            text = tagText
            // This runs after the mood colors in setStyle, so dark grey text always replaces the
            // mood text color for this type.
            setTextColor(
                ContextCompat.getColorStateList(context, R.color.dark_grey_text)
            )
            // Resets state that an earlier DEFAULT setup may have left on the reused text view.
            isSelected = false
            isEnabled = true
        }
    }

    /**
     * View setup for MoodTagType.NOT_SELECTABLE_GREY -> Non-interactive tag
     */
    private fun setUpNotSelectableGreyView(
        tagText: String,
    ) {
        gone(customTagContainer)
        visible(defaultTagText)

        defaultTagText.apply {
            text = tagText
            // Replaces the mood background set earlier; this grey style is the only one that
            // ignores the mood background.
            setBackgroundResource(R.drawable.tag_mood_entry_background)
            setTextColor(
                ContextCompat.getColorStateList(context, R.color.black)
            )
            isSelected = false
            isEnabled = true
        }
    }
    //endregion

    //region listeners

    /**
     * Listener for when any tag item has been selected (click).
     */
    fun setOnItemSelectedListener(onClick: () -> Unit) {
        // The listener is on the root view, so it fires for any tag type; the delete button
        // handles its own clicks.
        setOnClickListener { onClick() }
    }

    /**
     * Listener for custom tag deletion.
     * Only relevant for [MoodTagType.CUSTOM].
     */
    fun setOnCustomItemDeletedListener(onDelete: () -> Unit) {
        // Has a visible effect only for CUSTOM tags that are selected, because the button is
        // hidden otherwise.
        customTagDeleteButton.setOnClickListener { onDelete() }
    }
    //endregion
}
