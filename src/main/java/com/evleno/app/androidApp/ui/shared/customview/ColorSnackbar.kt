/*
 * Shows a colored message banner over an activity's window using an inflated MotionLayout. The
 * factories pick the positive or negative layout and pass either text or a string resource to
 * make. make replaces any earlier banner, inflates the new one into the root group and sets its
 * message. Nothing animates until show runs the transition to its end and, after the duration,
 * back to its start.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.motion.widget.MotionLayout

import com.evleno.app.androidApp.R

class ColorSnackbar(
  private val parent: ViewGroup,
  // View being inflated to show text information in case of success, error or any information
  private val motionView: MotionLayout,
  // duration of the snackbar before it is hidden
  private val duration: Long
) {

  companion object {
    // shown for a success message
    fun makePositive(activity: Activity, text: String, duration: Long = 1000) =
      make(
        activity.window.decorView.rootView as ViewGroup,
        text,
        R.layout.layout_positive_snackbar,
        duration
      )

    // shown for an error message
    fun makeNegative(activity: Activity, text: String, duration: Long = 1000): ColorSnackbar =
      make(
        activity.window.decorView.rootView as ViewGroup,
        text,
        R.layout.layout_negative_snackbar,
        duration
      )

    fun makePositive(activity: Activity, stringRes: Int, duration: Long = 1000): ColorSnackbar =
      make(
        activity.window.decorView.rootView as ViewGroup,
        stringRes,
        R.layout.layout_positive_snackbar,
        duration
      )

    fun makeNegative(activity: Activity, stringRes: Int, duration: Long = 1000): ColorSnackbar =
      make(
        activity.window.decorView.rootView as ViewGroup,
        stringRes,
        R.layout.layout_negative_snackbar,
        duration
      )

    private fun make(
      viewGroup: ViewGroup, text: String,
      layoutRes: Int,
      duration: Long = 1000
    ): ColorSnackbar {
      // An earlier banner is removed first, because the search after inflating starts from the
      // root group and could otherwise return the old motion_view instead of the new one.
      var motionView = viewGroup.findViewById<MotionLayout>(R.id.motion_view)
      if (motionView != null) viewGroup.removeView(motionView)
      // With attachToRoot true, inflate returns viewGroup itself, so motion_view is looked up
      // again inside it.
      motionView =
        LayoutInflater.from(viewGroup.context).inflate(layoutRes, viewGroup, true)
          .findViewById(R.id.motion_view)
      val snackBarView: ColorSnackbarView = motionView.findViewById(R.id.snackbar_view)
      snackBarView.messageTextView.text = text
      return ColorSnackbar(viewGroup, motionView, duration)
    }

    private fun make(
      viewGroup: ViewGroup, stringRes: Int,
      layoutRes: Int,
      duration: Long = 1000
    ): ColorSnackbar {
      var motionView = viewGroup.findViewById<MotionLayout>(R.id.motion_view)
      if (motionView != null) viewGroup.removeView(motionView)
      motionView =
        LayoutInflater.from(viewGroup.context).inflate(layoutRes, viewGroup, true)
          .findViewById(R.id.motion_view)
      val snackbarView: ColorSnackbarView = motionView.findViewById(R.id.snackbar_view)
      snackbarView.messageTextView.setText(stringRes)
      return ColorSnackbar(viewGroup, motionView, duration)
    }

    /**
     * Durations are in milliseconds and are used as the delay in show: LENGTH_SHORT keeps the
     * banner at its end state for 5000 ms, or five seconds, while the factories default to 1000
     * ms.
     */
    const val LENGTH_SHORT: Long = 5000
    const val LENGTH_MEDIUM: Long = 10000
    const val LENGTH_LONG: Long = 30000
  }

  /**
   * The banner is hidden by reversing the transition but stays attached until the next make
   * removes it.
   */
  fun show() {
    motionView.transitionToEnd()
    parent.postDelayed({
      motionView.transitionToStart()
    }, duration)
  }

}
