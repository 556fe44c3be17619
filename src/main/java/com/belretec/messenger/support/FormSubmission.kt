/*
 * Carries a form's field kind, title and optional file list through an Android Parcel. Each class
 * writes its values in a fixed order, and its CREATOR reads them back in exactly that order, so
 * the two must always change together. The nullable kind and files are each preceded by an int
 * flag, 0 for null and 1 for present, and file entries are written inline after a count.
 */
package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable

internal class FormSubmission(
    val kind: FormField.FieldType? = null,
    val title: String? = null,
    val files: List<FormFile>? = null
) : Parcelable {
    /**
     * All five values are non-null, so the reader expects a string to be present for name,
     * contentType, checksum and url.
     */
    data class FormFile(
        val name: String,
        val contentType: String,
        val size: Long,
        val checksum: String,
        val url: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(contentType)
            parcel.writeLong(size)
            parcel.writeString(checksum)
            parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<FormFile> {
            override fun createFromParcel(parcel: Parcel): FormFile {
                // Reads in write order: name, contentType, size, checksum, url; a null string read
                // here throws on the !! assertion.
                return FormFile(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FormFile?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored as its name and read back with valueOf, which throws if no constant
        // has that name.
        val kindName = kind?.name
        if (kindName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(kindName)
        }
        parcel.writeString(title)
        // Files layout is flag, count, then each entry's own fields; an empty list writes 1 then 0
        // and reads back as an empty list, not null.
        if (files == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val N: Int = files.size
            parcel.writeInt(N)
            for (i in 0 until N) files[i].writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<FormSubmission> {
        override fun createFromParcel(parcel: Parcel): FormSubmission {
            val type = (
                if (parcel.readInt() == 0) {
                    null
                } else {
                    FormField.FieldType.valueOf(parcel.readString()!!)
                }
            )
            val title = parcel.readString()
            var filesList: MutableList<FormFile>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // Calls the file creator size times in index order, each call consuming the next
                // entry's five values.
                filesList = MutableList(size = size, init = { index -> FormFile.CREATOR.createFromParcel(parcel) })
            }

            return FormSubmission(type, title, filesList)
        }

        override fun newArray(size: Int): Array<FormSubmission?> {
            return arrayOfNulls(size)
        }
    }
}
