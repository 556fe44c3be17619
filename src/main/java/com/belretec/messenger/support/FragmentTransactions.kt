/*
 * Extensions on FragmentManager that add or replace a fragment in a container, using the
 * fragment's class name as its tag and back-stack name by default. Both build one transaction and
 * commit it.
 */
package com.belretec.messenger.support

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belretec.messenger.R

fun FragmentManager.addFragment(fragment: Fragment) {
    val tag = fragment.javaClass.name
    beginTransaction().apply {
        add(R.id.content, fragment, tag)
        addToBackStack(tag)
    }.commit()
}

fun FragmentManager.replaceFragment(
    fragment: Fragment,
    addToBackStack: Boolean = true,
    containerId: Int = R.id.content,
    tag: String = fragment.javaClass.name,
    force: Boolean = true,
    useCustomAnimations: Boolean = true,
    enterAnim: Int = R.anim.dixa_in_right,
    exitAnim: Int = R.anim.dixa_fade_out,
    popEnterAnim: Int = R.anim.dixa_fade_in,
    popExitAnim: Int = R.anim.dixa_fade_out
) {
    // An existing fragment of the same class blocks the replace only when force is false; by
    // default the new fragment replaces it.
    val existing = fragments.firstOrNull { it.javaClass == fragment.javaClass}

    if (existing != null && !force) {
        return
    }

    beginTransaction().apply {

        setReorderingAllowed(true)

        if (useCustomAnimations) {
            setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
        }

        replace(containerId, fragment,tag)

        if (addToBackStack) {
            addToBackStack(tag)
        }
    }.commit()
}
