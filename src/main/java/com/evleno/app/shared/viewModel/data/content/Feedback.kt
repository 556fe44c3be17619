/*
 * Four feedback levels, each pairing a key from 1 (not_good) to 4 (very_helpful) with its string.
 */
package com.evleno.app.shared.viewModel.data.content

sealed class Feedback(val key: Int, val value: String) {

    object NotGood: Feedback(1, "not_good")

    object SoSo: Feedback(2, "so_so")

    object PrettyGood: Feedback(3, "pretty_good")

    object VeryHelpful: Feedback(4, "very_helpful")
}
