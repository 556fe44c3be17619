/*
 * Concatenates module cards and program cards into one list, modules first, each part keeping its
 * input order.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard

val lessonContentCardCombiner: suspend (List<ContentCard.Module>, List<ContentCard.Program>) -> List<ContentCard> = { fetchedLessonModules, fetchedPrograms ->
    fetchedLessonModules + fetchedPrograms
}
