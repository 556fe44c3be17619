/*
 * Models a form field's validation rules as Parcelable values that can be written to and restored
 * from a Parcel. Each rule kind is a data subclass tagged with a ValidationType, carrying its
 * error message plus any limit, MIME list or pattern. A subclass writes only its own fields, in
 * the order its CREATOR reads them back. The base class instead writes the type name first, so its
 * CREATOR can restore a plain FieldValidation from a tag and a message.
 */
package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable

open class FieldValidation(
    val type: ValidationType,
    open val errorMessage: String
) : Parcelable {
    /**
     * Writes the type name before the message; the base CREATOR reads them in that same order, so
     * the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(errorMessage)
    }

    /**
     * Returns 0 because no rule carries file descriptors; final so no subclass can report
     * otherwise.
     */
    final override fun describeContents(): Int {
        return 0
    }

    data class Required(
        override val errorMessage: String
    ) : FieldValidation(ValidationType.REQUIRED, errorMessage) {
        /**
         * Subclasses skip the type name and write only their own fields, so a parcel written by a
         * subclass must be read with that subclass's CREATOR, not the base one.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
        }

        companion object CREATOR : Parcelable.Creator<Required> {
            override fun createFromParcel(parcel: Parcel): Required {
                // A null string in the parcel throws at the !! instead of building a rule without
                // a message.
                return Required(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Required?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Optional(
        override val errorMessage: String
    ) : FieldValidation(ValidationType.OPTIONAL, errorMessage) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
        }

        companion object CREATOR : Parcelable.Creator<Optional> {
            override fun createFromParcel(parcel: Parcel): Optional {
                return Optional(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Optional?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The limit is private, so outside code sees only errorMessage, yet it still round-trips
     * through the parcel as a long written after the message.
     */
    data class MaxTextSize(
        override val errorMessage: String,
        private val limit: Long
    ) : FieldValidation(ValidationType.MAX_TEXT_SIZE, errorMessage) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
            parcel.writeLong(limit)
        }

        companion object CREATOR : Parcelable.Creator<MaxTextSize> {
            override fun createFromParcel(parcel: Parcel): MaxTextSize {
                return MaxTextSize(parcel.readString()!!, parcel.readLong())
            }

            override fun newArray(size: Int): Array<MaxTextSize?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class MimeTypes(
        override val errorMessage: String,
        val validMimeTypes: List<String>
    ) : FieldValidation(ValidationType.MIME_TYPES, errorMessage) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
            parcel.writeStringList(validMimeTypes)
        }

        companion object CREATOR : Parcelable.Creator<MimeTypes> {
            override fun createFromParcel(parcel: Parcel): MimeTypes {
                // createStringArrayList reads back the list stored by writeStringList; the !!
                // rejects a null list.
                return MimeTypes(parcel.readString()!!, parcel.createStringArrayList()!!)
            }

            override fun newArray(size: Int): Array<MimeTypes?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class MaxTotalFileSize(
        override val errorMessage: String,
        val limit: Long
    ) : FieldValidation(ValidationType.MAX_TOTAL_FILE_SIZE, errorMessage) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
            parcel.writeLong(limit)
        }

        companion object CREATOR : Parcelable.Creator<MaxTotalFileSize> {
            override fun createFromParcel(parcel: Parcel): MaxTotalFileSize {
                return MaxTotalFileSize(parcel.readString()!!, parcel.readLong())
            }

            override fun newArray(size: Int): Array<MaxTotalFileSize?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class MaxSingleFileSize(
        override val errorMessage: String,
        val limit: Long
    ) : FieldValidation(ValidationType.MAX_SINGLE_FILE_SIZE, errorMessage) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
            parcel.writeLong(limit)
        }

        companion object CREATOR : Parcelable.Creator<MaxSingleFileSize> {
            override fun createFromParcel(parcel: Parcel): MaxSingleFileSize {
                return MaxSingleFileSize(parcel.readString()!!, parcel.readLong())
            }

            override fun newArray(size: Int): Array<MaxSingleFileSize?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Regex(
        override val errorMessage: String,
        private val value: String
    ) : FieldValidation(ValidationType.REGEX, errorMessage) {

        /**
         * Compiled once on construction, so an invalid pattern throws here, including while
         * createFromParcel restores a rule.
         */
        val regex: kotlin.text.Regex = kotlin.text.Regex(value)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
            parcel.writeString(value)
        }

        companion object CREATOR : Parcelable.Creator<Regex> {
            override fun createFromParcel(parcel: Parcel): Regex {
                return Regex(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Regex?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FieldValidation> {
        override fun createFromParcel(parcel: Parcel): FieldValidation {
            // Restores only a plain FieldValidation, never a subclass, so limits, MIME lists and
            // patterns are not rebuilt; valueOf throws IllegalArgumentException for a name that
            // matches no constant.
            return FieldValidation(ValidationType.valueOf(parcel.readString()!!), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FieldValidation?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each value equals its constant's name, and the base parcel path reads the tag through
     * valueOf, which matches the name, so renaming a constant changes which tags can be read.
     */
    enum class ValidationType(val value: String) {
        OPTIONAL("OPTIONAL"),
        REQUIRED("REQUIRED"),
        MAX_SINGLE_FILE_SIZE("MAX_SINGLE_FILE_SIZE"),
        MAX_TOTAL_FILE_SIZE("MAX_TOTAL_FILE_SIZE"),
        MIME_TYPES("MIME_TYPES"),
        MAX_TEXT_SIZE("MAX_TEXT_SIZE"),
        REGEX("REGEX")
    }
}
