/*
 * Describes form fields as parcelable values: a base FormField holds type, key, placeholder, label
 * and validations, and each FieldType has its own data class that fixes the type. Select fields
 * add options, and files fields add three optional strings. Each class writes its own parcel
 * layout and has a matching CREATOR that reads the same values back in the same order, so any
 * change to a writeToParcel must be mirrored in its creator. The base layout starts with the type
 * name, while subclass layouts omit it because the class already implies the type.
 */
package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable

/**
 * Base type for all fields. Subclasses override the open properties with their own constructor
 * values, so the getters return those values, while the base fields receive the same values
 * through the super call.
 */
open class FormField(
    val type: FieldType,
    open val key: String,
    open val placeholder: String?,
    open val label: String?,
    open val validations: List<FieldValidation>,
) : Parcelable {

    /**
     * True when at least one validation is FieldValidation.Required; an empty validation list
     * gives false.
     */
    fun hasRequiredValidation(): Boolean {
        return validations.any { it is FieldValidation.Required }
    }

    /**
     * Final, so every subclass reports no special parcel contents such as file descriptors.
     */
    final override fun describeContents(): Int = 0

    /**
     * Layout is type name, key, placeholder, label, validation count, then each validation.
     * FormFieldCreator reads exactly this order, and subclasses replace this layout instead of
     * extending it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
        out.writeString(key)
        out.writeString(placeholder)
        out.writeString(label)
        out.writeInt(validations.size)
        validations.forEach { out.writeParcelable(it, flags) }
    }

    /**
     * Parcels store the constant's name, not value, so renaming a constant changes what
     * FormFieldCreator's valueOf accepts, while changing value does not affect parcelling.
     */
    enum class FieldType(val value: String) {
        TEXT_FIELD("textfield"),
        TEXT_AREA("textarea"),
        EMAIL("email"),
        SELECT("select"),
        FILES("files")
    }

    data class TextField(
        override val key: String,
        override val placeholder: String?,
        override val label: String?,
        override val validations: List<FieldValidation>,
    ) : FormField(FieldType.TEXT_FIELD, key, placeholder, label, validations) {

        /**
         * Writes no type name because a TextField always has TEXT_FIELD. The layout starts at key,
         * so TextFieldCreator must read key first.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(key)
            out.writeString(placeholder)
            out.writeString(label)
            out.writeInt(validations.size)
            validations.forEach { out.writeParcelable(it, flags) }
        }

        class TextFieldCreator : Parcelable.Creator<TextField> {
            override fun createFromParcel(parcel: Parcel): TextField = TextField(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                mutableListOf<FieldValidation>().apply {
                    // Reads back the count written before the validations. Each entry goes through
                    // readParcelable, and a null entry fails on the non-null assertion.
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(TextField::class.java.classLoader)!!)
                    }
                }
            )

            override fun newArray(size: Int): Array<TextField?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TextField> = TextFieldCreator()
        }
    }


    data class EmailField(
        override val key: String,
        override val placeholder: String?,
        override val label: String?,
        override val validations: List<FieldValidation>,
    ) : FormField(FieldType.EMAIL, key, placeholder, label, validations) {

        /**
         * Names the class Email rather than the data class default EmailField. TextField has no
         * such override and keeps the default format.
         */
        override fun toString(): String =
            "Email(key=$key, placeholder=$placeholder, label=$label, validations=$validations)"

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(key)
            out.writeString(placeholder)
            out.writeString(label)
            out.writeInt(validations.size)
            validations.forEach { out.writeParcelable(it, flags) }
        }

        class EmailFieldCreator : Parcelable.Creator<EmailField> {
            /**
             * Mirrors EmailField.writeToParcel field for field. The key is asserted non-null
             * because it was written from a non-null property.
             */
            override fun createFromParcel(parcel: Parcel): EmailField = EmailField(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                mutableListOf<FieldValidation>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(EmailField::class.java.classLoader)!!)
                    }
                }
            )

            override fun newArray(size: Int): Array<EmailField?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EmailField> = EmailFieldCreator()
        }
    }

    data class TextAreaField(
        override val key: String,
        override val placeholder: String?,
        override val label: String?,
        override val validations: List<FieldValidation>,
    ) : FormField(FieldType.TEXT_AREA, key, placeholder, label, validations) {

        /**
         * Names the class TextArea in logs and debug output rather than TextAreaField.
         */
        override fun toString(): String =
            "TextArea(key=$key, placeholder=$placeholder, label=$label, validations=$validations)"

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(key)
            out.writeString(placeholder)
            out.writeString(label)
            out.writeInt(validations.size)
            validations.forEach { out.writeParcelable(it, flags) }
        }

        class TextAreaFieldCreator : Parcelable.Creator<TextAreaField> {
            override fun createFromParcel(parcel: Parcel): TextAreaField = TextAreaField(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                mutableListOf<FieldValidation>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(TextAreaField::class.java.classLoader)!!)
                    }
                }
            )

            override fun newArray(size: Int): Array<TextAreaField?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TextAreaField> = TextAreaFieldCreator()
        }
    }

    data class SelectField(
        override val key: String,
        override val placeholder: String?,
        override val label: String?,
        override val validations: List<FieldValidation>,
        val options: List<String>,
    ) : FormField(FieldType.SELECT, key, placeholder, label, validations) {

        override fun toString(): String =
            "Select(key=$key, placeholder=$placeholder, label=$label, validations=$validations, options=$options)"

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(key)
            out.writeString(placeholder)
            out.writeString(label)
            out.writeInt(validations.size)
            validations.forEach { out.writeParcelable(it, flags) }
            // Options go after the validations as a string list, and SelectFieldCreator reads them
            // last with createStringArrayList, asserting that the list is present.
            out.writeStringList(options)
        }

        class SelectFieldCreator : Parcelable.Creator<SelectField> {
            override fun createFromParcel(parcel: Parcel): SelectField = SelectField(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                mutableListOf<FieldValidation>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(SelectField::class.java.classLoader)!!)
                    }
                },
                parcel.createStringArrayList()!!
            )

            override fun newArray(size: Int): Array<SelectField?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SelectField> = SelectFieldCreator()
        }
    }

    data class FilesField(
        override val key: String,
        override val placeholder: String?,
        override val label: String?,
        override val validations: List<FieldValidation>,
        val description: String?,
        val uploadFailedWarning: String?,
        val addFileLabel: String?,
    ) : FormField(FieldType.FILES, key, placeholder, label, validations) {

        override fun toString(): String =
            "Files(key=$key, placeholder=$placeholder, label=$label, validations=$validations, " +
                "description=$description, uploadFailedWarning=$uploadFailedWarning, addFileLabel=$addFileLabel)"

        /**
         * Same leading layout as the other subclasses, with no type name, followed by the
         * files-specific strings.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(key)
            out.writeString(placeholder)
            out.writeString(label)
            out.writeInt(validations.size)
            validations.forEach { out.writeParcelable(it, flags) }
            // These three strings may be null and follow the validations in this order;
            // FilesFieldCreator reads them back in the same order.
            out.writeString(description)
            out.writeString(uploadFailedWarning)
            out.writeString(addFileLabel)
        }

        class FilesFieldCreator : Parcelable.Creator<FilesField> {
            override fun createFromParcel(parcel: Parcel): FilesField = FilesField(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                mutableListOf<FieldValidation>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(FilesField::class.java.classLoader)!!)
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )

            override fun newArray(size: Int): Array<FilesField?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FilesField> = FilesFieldCreator()
        }
    }

    /**
     * Always builds the base FormField whatever type name it reads, so a SELECT name yields no
     * options and no subclass. valueOf throws IllegalArgumentException if the name matches no
     * FieldType constant.
     */
    class FormFieldCreator : Parcelable.Creator<FormField> {
        override fun createFromParcel(parcel: Parcel): FormField = FormField(
            FieldType.valueOf(parcel.readString()!!),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            mutableListOf<FieldValidation>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readParcelable(FormField::class.java.classLoader)!!)
                }
            }
        )

        override fun newArray(size: Int): Array<FormField?> = arrayOfNulls(size)
    }

    /**
     * CREATOR for objects whose runtime class is FormField itself. Each subclass declares its own
     * CREATOR in its companion, and that one reads the subclass layout.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormField> = FormFieldCreator()
    }
}
