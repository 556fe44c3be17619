package com.belretec.messenger.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.lang.reflect.ParameterizedType

/**
 * Moshi uses fieldName to name the field in errors this adapter reports.
 */
object MoshiAdapters {
    /**
     * Builds an adapter for the given type and field name without qualifier annotations.
     */
    fun adapterFor(moshi: Moshi, type: ParameterizedType, fieldName: String, message: String): JsonAdapter<Any> =
        moshi.adapter(type, emptySet(), fieldName)
}
