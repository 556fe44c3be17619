/*
 * Specializes ViewBindingProperty for bottom sheet fragments by giving it the fragment's view
 * lifecycle owner rather than the fragment itself.
 */
package com.belretec.messenger.support

import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.belretec.messenger.ui.viewbinding.ViewBindingProperty

internal class FragmentViewBindingProperty<F : BaseBottomSheetFragment<*>, T : ViewBinding>(
    viewBinder: (F) -> T
) : ViewBindingProperty<F, T>(viewBinder) {

    override fun getLifecycleOwner(thisRef: F): LifecycleOwner {
        return thisRef.viewLifecycleOwner
    }
}
