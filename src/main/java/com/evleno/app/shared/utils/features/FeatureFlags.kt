/*
 * Supplies the app skin style, which is always Corporate here.
 */
package com.evleno.app.shared.utils.features

class FeatureFlags {
    fun getSkinStyle(): SkinStyle {
        return SkinStyle.Corporate
    }
}
