package com.belretec.messenger.network.entity.event

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Subclasses hand eventId up through their constructor; because it is private, only WsEventDto's
 * own body can read it.
 */
sealed class WsEventDto(private val eventId: String) {
    @JsonClass(generateAdapter = true)
    class DeliverMessage(
        eventId: String,
        private val payload: Payload
    ) : WsEventDto(eventId) {

        /**
         * This empty companion lets extension functions be declared on DeliverMessage.Companion.
         */
        companion object

        sealed class Payload {
            @JsonClass(generateAdapter = true)
            class FormRequest(
                private val formType: String,
                private val conversationId: String,
                private val content: Content,
                private val submitLabel: String
            ) : Payload() {
                class Content(
                    private val messageText: String?,
                    private val fields: List<Field>?
                )

                /**
                 * Base of all form fields; each subclass passes its own [FieldType].
                 */
                sealed class Field(
                    type: FieldType,
                    open val key: String,
                    open val placeholder: String?,
                    open val label: String?,
                    open val validations: List<Validation>
                ) {
                    @JsonClass(generateAdapter = false)
                    enum class FieldType(val value: String) {
                        @Json(name = "textfield")
                        TEXT_FIELD("textfield"),

                        @Json(name = "textarea")
                        TEXT_AREA("textarea"),

                        @Json(name = "email")
                        EMAIL("email"),

                        @Json(name = "select")
                        SELECT("select"),

                        @Json(name = "files")
                        FILES("files");

                        /**
                         * This empty companion lets extension functions be declared on
                         * FieldType.Companion, such as a lookup by value.
                         */
                        companion object
                    }

                    /**
                     * Each subclass fixes its kind by passing one FieldType constant to Field. The
                     * base takes type as a plain parameter, not a val, so the type is not kept on
                     * the instance.
                     */
                    @JsonClass(generateAdapter = true)
                    data class TextField(
                        override val key: String,
                        override val placeholder: String?,
                        override val label: String?,
                        override val validations: List<Validation>
                    ) : Field(FieldType.TEXT_FIELD, key, placeholder, label, validations)

                    @JsonClass(generateAdapter = true)
                    data class TextArea(
                        override val key: String,
                        override val placeholder: String?,
                        override val label: String?,
                        override val validations: List<Validation>
                    ) : Field(FieldType.TEXT_AREA, key, placeholder, label, validations)

                    @JsonClass(generateAdapter = true)
                    data class Email(
                        override val key: String,
                        override val placeholder: String?,
                        override val label: String?,
                        override val validations: List<Validation>
                    ) : Field(FieldType.EMAIL, key, placeholder, label, validations)

                    @JsonClass(generateAdapter = true)
                    data class Select(
                        override val key: String,
                        override val placeholder: String?,
                        override val label: String?,
                        override val validations: List<Validation>,
                        val options: List<String>
                    ) : Field(FieldType.SELECT, key, placeholder, label, validations)

                    /**
                     * The three extra texts are nullable, so when they are absent they become
                     * null. A missing validations list is different, since it is non-null.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Files(
                        override val key: String,
                        override val placeholder: String?,
                        override val label: String?,
                        override val validations: List<Validation>,
                        val description: String?,
                        val uploadFailedWarning: String?,
                        val addFileLabel: String?
                    ) : Field(FieldType.FILES, key, placeholder, label, validations)
                }

                sealed class Validation(open val errorMessage: String) {
                    @JsonClass(generateAdapter = false)
                    enum class ValidationType(val stringValue: String) {
                        @Json(name = "optional")
                        OPTIONAL("optional"),

                        @Json(name = "required")
                        REQUIRED("required"),

                        @Json(name = "regex")
                        REGEX("regex"),

                        @Json(name = "max-single-file-size")
                        MAX_SINGLE_FILE_SIZE("max-single-file-size"),

                        @Json(name = "max-total-files-size")
                        MAX_TOTAL_FILE_SIZE("max-total-files-size"),

                        @Json(name = "max-text-size")
                        MAX_TEXT_SIZE("max-text-size"),

                        @Json(name = "mime-types")
                        MIME_TYPES("mime-types");
                    }

                    @JsonClass(generateAdapter = true)
                    data class Required(override val errorMessage: String) : Validation(errorMessage)

                    /**
                     * value is kept as a raw pattern string, so a malformed pattern only fails
                     * where it is compiled, not during parsing.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Regex(
                        override val errorMessage: String,
                        val value: String
                    ) : Validation(errorMessage)

                    /**
                     * Long lets limit hold values beyond Int.MAX_VALUE (2147483647).
                     */
                    @JsonClass(generateAdapter = true)
                    data class MaxSingleFileSize(
                        override val errorMessage: String,
                        val limit: Long
                    ) : Validation(errorMessage)

                    @JsonClass(generateAdapter = true)
                    data class MaxTotalFilesSize(
                        override val errorMessage: String,
                        val limit: Long
                    ) : Validation(errorMessage)

                    @JsonClass(generateAdapter = true)
                    data class MimeTypes(
                        override val errorMessage: String,
                        val validMimeTypes: List<String>
                    ) : Validation(errorMessage)

                    @JsonClass(generateAdapter = true)
                    data class MaxTextSize(
                        override val errorMessage: String,
                        val limit: Long
                    ) : Validation(errorMessage)
                }
            }
        }
    }
}
