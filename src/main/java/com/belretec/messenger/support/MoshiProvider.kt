/*
 * Koin definition that builds a Moshi instance: dates use RFC 3339, four JSON adapter factories
 * are resolved from the scope by string qualifier, then a Uri adapter and Kotlin reflection
 * adapters are added.
 */
package com.belretec.messenger.support

import com.belretec.messenger.network.adapter.UriAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object MoshiProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        Moshi.Builder()
            .add(Date::class.java, Rfc3339DateJsonAdapter())
            .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("field_adapter")))
            .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("form_field_validation_adapter")))
            .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("form_response_error_adapter")))
            .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("failed_validation_adapter")))
            .add(UriAdapter)
            .add(KotlinJsonAdapterFactory())
            .build()
}
