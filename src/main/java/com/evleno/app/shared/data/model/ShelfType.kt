/*
 * Defines the closed set of shelf kinds and maps each kind to a display title, an optional
 * subtitle and a tracking label. Most titles are localized strings read through a new Platform
 * instance on each call. Focus shelves take their title from the focus itself, and Loading and
 * Blank return fixed text. Tracking labels are fixed literals, so they do not change with the
 * locale.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

sealed class ShelfType {

    object Loading : ShelfType()

    object Blank : ShelfType()

    object Tool : ShelfType()

    object Meditations : ShelfType()

    object Modules : ShelfType()

    object Programs : ShelfType()

    /**
     * The focuses list supplies the subtitle text. An empty list gives an empty subtitle.
     */
    data class Recommended(val focuses: List<Focus>) : ShelfType()

    data class FocusShelfType(val focus: Focus) : ShelfType()

    object Continue : ShelfType()

    object MyList : ShelfType()

    object Related : ShelfType()

    object NewReleases : ShelfType()

    object Other : ShelfType()

    /**
     * The when has no else branch, so adding a subtype to this sealed class breaks compilation
     * until it gets a branch here and in getTrackingString.
     */
    fun getShelfTitle(): String =
        when (this) {
            is Loading -> "Loading title"
            is Blank -> "Error loading title"
            is Tool -> Platform().getString(SharedRes.strings.content_type_shelf_reflection_title)
            is Meditations -> Platform().getString(SharedRes.strings.content_type_subpage_meditation_title)
            is Modules -> Platform().getString(SharedRes.strings.content_type_shelf_lesson_title)
            is Programs -> Platform().getString(SharedRes.strings.content_shelf_programs_title)
            is Recommended -> Platform().getString(SharedRes.strings.content_shelf_recommended_title)
            is FocusShelfType -> focus.longText
            is Continue -> Platform().getString(SharedRes.strings.content_shelf_continue_title)
            is MyList -> Platform().getString(SharedRes.strings.content_shelf_my_list_title)
            is Related -> Platform().getString(SharedRes.strings.content_shelf_related_title)
            is NewReleases -> Platform().getString(SharedRes.strings.content_shelf_new_releases_title)
            is Other -> Platform().getString(SharedRes.strings.content_shelf_other_title)
        }

    fun getShelfSubtitle(): String =
        if (this is Recommended) {
            // The localized join string goes between the focuses' shortText values. With two
            // focuses "A" and "B" the result is "A", then the separator, then "B". One focus gives
            // just its text.
            focuses.joinToString(
                Platform().getString(
                    SharedRes.strings.content_shelf_recommended_title_join
                )
            ) { it.shortText }
        } else {
            ""
        }

    /**
     * Loading and Blank give an empty label. Modules reports as "Skills" and Related as a
     * program-overview label, so the labels do not always match the object names.
     */
    fun getTrackingString(): String =
        when (this) {
            Blank -> ""
            Continue -> "Continue"
            is FocusShelfType -> focus.value
            Loading -> ""
            Meditations -> "Meditations"
            Modules -> "Skills"
            MyList -> "My list"
            NewReleases -> "New releases"
            Other -> "Other"
            Programs -> "Programs"
            is Recommended -> "Recommended"
            Related -> "Program overview related tools"
            Tool -> "Tools"
        }
}
