package com.evleno.app.androidApp.ui.modules.mood.view

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * MotionLayout takes child visibility from its constraint sets, so every set must carry the new
 * value.
 */
fun setVisibilityForMotionLayoutChild(view: View, visibility: Int) {
    // Throws unless the parent is a MotionLayout.
    val ml = view.parent as MotionLayout
    for (id in ml.constraintSetIds) {
        val cs: ConstraintSet? = ml.getConstraintSet(id)
        if (cs != null) {
            cs.setVisibility(view.id, visibility)
            cs.applyTo(ml as ConstraintLayout)
        }
    }
}
