package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.ExerciseType

// Interleaves modules, meditations, other exercises and programs, in that order, up to finalListSize cards.
fun List<ContentCard>.shuffleByType(finalListSize: Int): List<ContentCard> {
    // Lowers the target to the card count, so the loop below is not left waiting for cards that
    // don't exist. An empty list gives an empty result.
    if (size < finalListSize) return shuffleByType(size)
    val homeContent = mutableListOf<ContentCard>()
    val modules = filterIsInstance<ContentCard.Module>().toMutableList()
    val exercises = filterIsInstance<ContentCard.Exercise>()
    val meditations = exercises.filter { it.exerciseType ==  ExerciseType.Meditation}.toMutableList()
    val others = exercises.filter { it.exerciseType !=  ExerciseType.Meditation}.toMutableList()
    val programs = filterIsInstance<ContentCard.Program>().toMutableList()
    while (homeContent.size < finalListSize) {
        modules.removeFirstOrNull()?.let(homeContent::add)
        meditations.removeFirstOrNull()?.let(homeContent::add)
        others.removeFirstOrNull()?.let(homeContent::add)
        programs.removeFirstOrNull()?.let(homeContent::add)
    }
    // One round adds up to four cards and can overshoot. With a target of 5, the second round can
    // reach 8, which is trimmed back to 5.
    return homeContent.take(finalListSize)
}
