/*
 * Lists the two skin styles that FeatureFlags may return.
 */
package com.evleno.app.shared.utils.features

enum class SkinStyle {
    StartUp, Corporate
}
