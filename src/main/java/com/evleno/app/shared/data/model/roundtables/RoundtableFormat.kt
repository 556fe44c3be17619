/*
 * Maps format strings from remote data to a fixed set of roundtable formats and gives each format
 * a localized display label.
 */
package com.evleno.app.shared.data.model.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

sealed class RoundtableFormat(val value: String) {
  object ListenAndLearn : RoundtableFormat("listen_and_learn")
  object InteractiveWorkshop : RoundtableFormat("interactive_workshop")
  object GroupDiscussion : RoundtableFormat("group_discussion")
  object GroupMeditation : RoundtableFormat("group_meditation")
  object None : RoundtableFormat("none")

  companion object {
    /**
     * Matching is exact and case-sensitive. Any unrecognised or empty string yields None rather
     * than throwing.
     */
    fun fromValue(value: String): RoundtableFormat {
      return when (value) {
        ListenAndLearn.value -> ListenAndLearn
        InteractiveWorkshop.value -> InteractiveWorkshop
        GroupDiscussion.value -> GroupDiscussion
        GroupMeditation.value -> GroupMeditation
        else -> None
      }
    }
  }

  /**
   * Creates a new Platform on each call to look up the string resource. None has no resource and
   * returns an empty string.
   */
  fun getLocalizedName(): String {
    val platform = Platform()
    return when (this) {
      ListenAndLearn -> platform.getString(SharedRes.strings.roundtables_listen_and_learn)
      InteractiveWorkshop -> platform.getString(SharedRes.strings.roundtables_interactive)
      GroupDiscussion -> platform.getString(SharedRes.strings.roundtables_group_discussion)
      GroupMeditation -> platform.getString(SharedRes.strings.roundtables_group_meditation)
      None -> {""}
    }
  }

}
