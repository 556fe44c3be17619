/*
 * Holds the optional name, picture and qualifications of one roundtable speaker.
 */
package com.evleno.app.shared.data.model.roundtables

data class RoundtableSpeaker(
  val name: String?,
  val picture: String?,
  val qualifications: String?,
)
