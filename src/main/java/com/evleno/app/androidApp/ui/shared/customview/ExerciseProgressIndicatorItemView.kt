/*
 * Draws one step of an exercise progress bar: a state circle, a connecting bar to the next step
 * and an optional leading space. Its layout is inflated into itself at construction. A caller then
 * calls setState for each step with its position and PageProgressState.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.viewModel.multiRating.PageProgressState

class ExerciseProgressIndicatorItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val barView: View by lazy { findViewById(R.id.bar_view) }

    private val initialSpace: View by lazy { findViewById(R.id.initial_space) }

    private val stateCircle: View by lazy { findViewById(R.id.state_circle_view) }

    /**
     * attachToRoot is true, so the inflated views become children of this ConstraintLayout, which
     * is where the lazy findViewById calls look them up.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_exercise_progress_bar_view, this, true)
    }

    /**
     * The last step hides its bar with invisible rather than gone, so the bar keeps its space and
     * the circles stay aligned; the when covers every PageProgressState, so a new state needs a
     * new drawable branch.
     */
    fun setState(isFirst: Boolean, isLast: Boolean, state: PageProgressState) {
        if (isFirst) initialSpace.visible() else initialSpace.gone()
        if (isLast) barView.invisible() else barView.visible()

        val stateRes = when (state) {
            PageProgressState.COMPLETED -> R.drawable.progress_bar_completed_item
            PageProgressState.SKIPPED -> R.drawable.progress_bar_skipped_item
            PageProgressState.CURRENT -> R.drawable.progress_bar_current_item
            PageProgressState.UPCOMING -> R.drawable.progress_bar_upcoming_item
        }

        stateCircle.setBackgroundResource(stateRes)
    }
}
