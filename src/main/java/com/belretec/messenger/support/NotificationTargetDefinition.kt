/*
 * Koin definition that builds a NotificationTarget from the scope's Context, Moshi and a String,
 * passed in that constructor order.
 */
package com.belretec.messenger.support

import android.content.Context

import com.squareup.moshi.Moshi

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object NotificationTargetDefinition : Function2<Scope, ParametersHolder, NotificationTarget> {
    override fun invoke(scope: Scope, holder: ParametersHolder): NotificationTarget {
        return NotificationTarget(
            scope.get<Context>(Context::class, null, null),
            scope.get<Moshi>(Moshi::class, null, null),
            scope.get<String>(
                String::class,
                StringQualifier("notificationTargetActivity"),
                null
            )
        )
    }
}
