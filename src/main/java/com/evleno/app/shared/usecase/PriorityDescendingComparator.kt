/*
 * Orders RemoteDiscoveryResult values by their priority field, highest priority first.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.remote.model.RemoteDiscoveryResult

import java.util.Comparator

import kotlin.comparisons.compareValues

class PriorityDescendingComparator<T> : Comparator<RemoteDiscoveryResult> {
    override fun compare(
        a: RemoteDiscoveryResult,
        b: RemoteDiscoveryResult
    ): Int {
        // Swapping the arguments reverses natural order: with priorities 3 (a) and 7 (b) the
        // result is positive, so 7 sorts first.
        return compareValues(b.priority, a.priority)
    }
}
