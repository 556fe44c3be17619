/*
 * Wraps one fragment in a function that returns that same instance on every call.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import androidx.fragment.app.Fragment

class FragmentProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    override operator fun invoke(): Fragment = fragment
}
