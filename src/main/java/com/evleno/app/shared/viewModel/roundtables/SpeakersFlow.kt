/*
 * Maps a flow of nullable Roundtable values to a flow of speaker lists. Each collection subscribes
 * to the source and routes values through SpeakersCollector, which substitutes an empty list for
 * null.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableSpeaker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpeakersFlow(
    private val source: Flow<Roundtable?>
) : Flow<List<RoundtableSpeaker>> {
    override suspend fun collect(collector: FlowCollector<List<RoundtableSpeaker>>) {
        source.collect(SpeakersCollector(collector))
    }
}
