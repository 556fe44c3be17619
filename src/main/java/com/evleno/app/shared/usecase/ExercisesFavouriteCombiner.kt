/*
 * Returns copies of the exercises, each flagged as favourite when the user's favourite content
 * holds its id.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.User

val exercisesFavouriteCombiner: suspend (List<ExerciseDAL>, User?) -> List<ExerciseDAL> = { exercises, user ->

    exercises.map {
        // A null user or null favourites list yields false.
        val isFav = user?.favouriteContent?.contains(it.id) ?: false
        it.copy(isFavourite = isFav)
    }

}
