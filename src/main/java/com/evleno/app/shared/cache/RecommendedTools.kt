/*
 * Wraps a single id, printed as a multi-line bracketed block.
 */
package com.evleno.app.shared.cache

data class RecommendedTools(
    val id: String,
) {
    override fun toString(): String = """
  |RecommendedTools [
  |  id: $id
  |]
  """.trimMargin()
}
