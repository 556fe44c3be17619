/*
 * Appends three parts to the builder and returns the builder's whole content. For example, a
 * builder holding "a" with "b", "c" and '!' returns "abc!".
 */
package com.belretec.messenger.support

import kotlin.jvm.internal.Intrinsics

object TextUtils {

    @JvmStatic
    fun StringBuilder.appendAndGet(first: String, second: String, suffix: Char, expression: String): String {
      this.append(first).append(second).append(suffix)
      val result = this.toString()
        Intrinsics.checkNotNullExpressionValue(result, expression)
        return result
    }
}
