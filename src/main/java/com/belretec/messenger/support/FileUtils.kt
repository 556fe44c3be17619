package com.belretec.messenger.support

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.util.Locale
import kotlin.math.log2
import kotlin.math.pow

/**
 * Zero is treated as 1 so log2 stays defined. Example: 1536 gives exp 1, so the output is "1.5
 * KB".
 */
fun Long.formatFileSize(): String {
    // Index into the unit list: 0 for bytes, 1 for KiB, 2 for MiB, 3 for GiB
    val exp = log2(if (this != 0L) toDouble() else 1.0).toInt() / 10
    // Decimal places: none for bytes, one for KiB, two for MiB and above.
    val count = when (exp) {
        0 -> 0
        1 -> 1
        else -> 2
    }
    val units = arrayOf("", "K", "M", "G")
    val valueToCount = this / 2.0.pow(exp * 10)

    return String.format(Locale.getDefault(), "%.${count}f ${units[exp]}B", valueToCount)
}

/**
 * Yields null when the query returns no cursor, or when the query or any cursor read throws.
 */
fun Context.getFileInfo(uri: Uri): FileDetails? = runCatching {
    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        cursor.moveToFirst()
        // Note it's called "Display Name".  This is
        // provider-specific, and might not necessarily be the file name.
        val displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        val size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
        val mimeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
        val mimeType = if (mimeIndex >= 0) cursor.getString(mimeIndex) else contentResolver.getType(uri)

        FileDetails(uri, displayName, size, mimeType)
    }
}.getOrNull()
