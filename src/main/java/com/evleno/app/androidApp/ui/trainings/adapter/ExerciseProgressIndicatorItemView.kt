/*
 * Compound view for one step of a progress indicator: it inflates its own layout into itself and
 * then shows the step's state. setState shows a leading space only on the first step and hides the
 * connecting bar on the last. It then sets the circle's background to the drawable for the step's
 * state.
 */
package com.evleno.app.androidApp.ui.trainings.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.viewModel.PageProgressState

class ExerciseProgressIndicatorItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * These lookups are lazy and are resolved on the first setState call, after init has inflated
     * the children.
     */
    private val barView: View by lazy { findViewById<View>(R.id.bar_view) }

    private val initialSpace: View by lazy { findViewById<View>(R.id.initial_space)}

    private val stateCircle: View by lazy {findViewById<View>(R.id.state_circle_view)}

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this ConstraintLayout and
        // findViewById can reach them.
        inflater.inflate(R.layout.item_exercise_progress_bar_view, this, true)
    }

    fun setState(isFirst: Boolean, isLast: Boolean, state: PageProgressState) {
        if (isFirst) initialSpace.visible() else initialSpace.gone()
        if (isLast) barView.invisible() else barView.visible()
        // This when has no else branch, so every PageProgressState value needs a drawable here.
        val stateCircleId = when (state) {
            PageProgressState.COMPLETED -> R.drawable.progress_bar_completed_item
            PageProgressState.SKIPPED -> R.drawable.progress_bar_skipped_item
            PageProgressState.CURRENT -> R.drawable.progress_bar_current_item
            PageProgressState.UPCOMING -> R.drawable.progress_bar_upcoming_item
        }
        stateCircle.setBackgroundResource(stateCircleId)
    }
}
