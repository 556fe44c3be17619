/*
 * Wraps moko-resources string and plural resources, with their format arguments, into StringDesc
 * values that are turned into text later.
 */
package com.evleno.app.shared.localization

import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.PluralFormatted
import dev.icerock.moko.resources.desc.ResourceFormatted
import dev.icerock.moko.resources.desc.StringDesc

class Localization {
    companion object {
        fun get(string: StringResource, args: List<Any> = listOf()): StringDesc {
            return StringDesc.ResourceFormatted(string, args)
        }

        /**
         * count selects the plural form, and args fill its placeholders.
         */
        fun getPlural(string: PluralsResource, count: Int, args: List<Any>): StringDesc {
            return StringDesc.PluralFormatted(string, count, args)
        }
    }
}
