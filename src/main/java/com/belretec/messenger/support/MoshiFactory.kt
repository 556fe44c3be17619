/*
 * Koin definition function that builds the Moshi instance, registering an RFC 3339 Date adapter,
 * seven adapter factories resolved from the scope by string qualifier, the Uri adapter and the
 * reflective Kotlin factory.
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

internal object MoshiFactory :
    Function2<Scope, ParametersHolder, Moshi> {
  /**
   * Moshi consults adapters in the order added, so the specific adapters win over
   * KotlinJsonAdapterFactory, which stays last as the reflection fallback; each qualified get
   * fails if that named factory is not defined.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): Moshi = Moshi.Builder()
      .add(Date::class.java, Rfc3339DateJsonAdapter())
      .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("adapter_ws_event")))
      .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("adapter_ws_message_payload")))
      .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("adapter_ws_message_sender")))
      .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("outgoing_messages")))
      .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("adapter_form_field")))
      .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("adapter_form_validation")))
      .add(scope.get<JsonAdapter.Factory>(qualifier = StringQualifier("adapter_widget_mode")))
      .add(UriAdapter)
      .add(KotlinJsonAdapterFactory())
      .build()
}
