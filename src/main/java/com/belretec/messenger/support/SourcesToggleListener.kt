/*
 * Each click collapses the visible sources list or expands the hidden one, and turns the toggle
 * icon half a turn over 300 ms.
 */
package com.belretec.messenger.support

import android.view.View
import android.view.View.VISIBLE

internal class SourcesToggleListener(
    private val binding: ArticleSourcesBinding
) : (View) -> Unit {

    override fun invoke(view: View) {
        if (binding.articleSourcesList.visibility == VISIBLE) {
            binding.articleSourcesList.collapse(300)
        } else {
            binding.articleSourcesList.expand()
        }
        binding.sourcesToggle.animate().rotationBy(180f).setDuration(300).start()
    }
}
