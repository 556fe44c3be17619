/*
 * Supplies a Moshi factory that decodes form request fields polymorphically. The JSON "type"
 * property is matched against each FieldType value to choose one of five Field subclasses.
 */
package com.belretec.messenger.support

import com.belretec.messenger.network.entity.event.WsEventDto.DeliverMessage.Payload.FormRequest.Field
import com.belretec.messenger.network.entity.event.WsEventDto.DeliverMessage.Payload.FormRequest.Field.FieldType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

object FormFieldJsonAdapters {
    /**
     * Built once, on first access. A type value that matches none of the registered labels makes
     * Moshi throw JsonDataException, because no fallback is set.
     */
    val formFieldAdapter: JsonAdapter.Factory by lazy {
        PolymorphicJsonAdapterFactory.of(Field::class.java, "type")
            .withSubtype(Field.TextField::class.java, FieldType.TEXT_FIELD.value)
            .withSubtype(Field.TextArea::class.java, FieldType.TEXT_AREA.value)
            .withSubtype(Field.Email::class.java, FieldType.EMAIL.value)
            .withSubtype(Field.Select::class.java, FieldType.SELECT.value)
            .withSubtype(Field.Files::class.java, FieldType.FILES.value)
    }
}
