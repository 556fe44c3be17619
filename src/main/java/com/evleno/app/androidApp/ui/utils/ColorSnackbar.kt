/*
 * Shows a coloured message bar over an activity's window by inflating a layout that holds a
 * MotionLayout and animating it in and out. A factory call inflates the bar, sets its text and
 * returns an instance; show() then plays the transition and schedules its reverse. The positive
 * and negative variants differ only in which layout they inflate.
 */
package com.evleno.app.androidApp.ui.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.constraintlayout.motion.widget.MotionLayout
import com.evleno.app.androidApp.R

class ColorSnackbar(
    private val parent: ViewGroup,
    private val motionView: MotionLayout,
    private val duration: Long
) {
    companion object {
        /**
         * These presets are milliseconds, passed straight to postDelayed in show(); the factories
         * default to 1000 ms, shorter than any preset.
         */
        const val LENGTH_SHORT: Long = 5000
        const val LENGTH_MEDIUM: Long = 10000
        const val LENGTH_LONG: Long = 30000

        /**
         * Builds a bar with literal text. Any view with id motion_view already in the parent is
         * removed first, so only one bar sits in the tree and the lookup below finds the new one.
         */
        private fun make(
            viewGroup: ViewGroup,
            text: String,
            @LayoutRes layout: Int,
            duration: Long = 1000L
        ): ColorSnackbar {
            val oldView = viewGroup.findViewById<MotionLayout>(R.id.motion_view)
            oldView?.let {
                viewGroup.removeView(it)
            }

            // With attachToRoot set to true, inflate returns the parent itself, so this
            // findViewById searches the whole parent; it only finds the new bar because the old
            // motion_view was removed above.
            val motionView = LayoutInflater.from(viewGroup.context).inflate(layout, viewGroup, true).findViewById<MotionLayout>(R.id.motion_view)
            val colorSnackbarView = motionView.findViewById<ColorSnackbarView>(R.id.snackbar_view)
            colorSnackbarView.messageTextView.text = text

            return ColorSnackbar(
                parent = viewGroup,
                motionView = motionView,
                duration = duration
            )
        }

        /**
         * Same steps as the text variant, but the message is set from a string resource id.
         */
        private fun make(
            viewGroup: ViewGroup,
            @StringRes stringRes: Int,
            @LayoutRes layout: Int,
            duration: Long = 1000L
        ): ColorSnackbar {
            val oldView = viewGroup.findViewById<MotionLayout>(R.id.motion_view)
            oldView?.let {
                viewGroup.removeView(it)
            }

            val motionView = LayoutInflater.from(viewGroup.context).inflate(layout, viewGroup, true).findViewById<MotionLayout>(R.id.motion_view)
            val colorSnackbarView = motionView.findViewById<ColorSnackbarView>(R.id.snackbar_view)
            colorSnackbarView.messageTextView.setText(stringRes)

            return ColorSnackbar(
                parent = viewGroup,
                motionView = motionView,
                duration = duration
            )
        }

        fun makePositive(
            activity: Activity,
            text: String,
            duration: Long = 1000L
        ): ColorSnackbar {
            // The root of the decor view is used as the parent, so the bar is added on top of the
            // activity's own content.
            return make(
                viewGroup = activity.window.decorView.rootView as ViewGroup,
                text = text,
                layout = R.layout.layout_positive_snackbar,
                duration = duration
            )
        }

        fun makeNegative(
            activity: Activity,
            text: String,
            duration: Long = 1000L
        ): ColorSnackbar {
            return make(
                viewGroup = activity.window.decorView.rootView as ViewGroup,
                text = text,
                layout = R.layout.layout_negative_snackbar,
                duration = duration
            )
        }

        fun makePositive(
            activity: Activity,
            @StringRes stringRes: Int,
            duration: Long = 1000L
        ): ColorSnackbar {
            return make(
                viewGroup = activity.window.decorView.rootView as ViewGroup,
                stringRes = stringRes,
                layout = R.layout.layout_positive_snackbar,
                duration = duration
            )
        }

        fun makeNegative(
            activity: Activity,
            @StringRes stringRes: Int,
            duration: Long = 1000L
        ): ColorSnackbar {
            return make(
                viewGroup = activity.window.decorView.rootView as ViewGroup,
                stringRes = stringRes,
                layout = R.layout.layout_negative_snackbar,
                duration = duration
            )
        }
    }

    /**
     * Animates the MotionLayout to its end state, then after duration ms animates it back to the
     * start; with the default duration the reverse begins 1000 ms after show(). The hidden bar
     * stays attached until the next factory call removes it.
     */
    fun show() {
        motionView.transitionToEnd()
        parent.postDelayed({
            motionView.transitionToStart()
        }, duration)
    }

}
