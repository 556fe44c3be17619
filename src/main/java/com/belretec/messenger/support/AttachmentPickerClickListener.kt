/*
 * Launches the owner's getContent launcher with eight MIME types, one taken from each listed
 * AttachmentType. It serves as a View click callback by implementing Function1<View, Unit>.
 */
package com.belretec.messenger.support

import android.view.View

import com.belretec.messenger.support.AttachmentType.GIF
import com.belretec.messenger.support.AttachmentType.HEIC
import com.belretec.messenger.support.AttachmentType.JPEG
import com.belretec.messenger.support.AttachmentType.JPG
import com.belretec.messenger.support.AttachmentType.PDF
import com.belretec.messenger.support.AttachmentType.PNG
import com.belretec.messenger.support.AttachmentType.TXT
import com.belretec.messenger.support.AttachmentType.WEBP

class AttachmentPickerClickListener(
    private val owner: ChatFragment
) : Function1<View, Unit> {

    override fun invoke(view: View) = with(owner) {
        // The array keeps the order of the listed types. The clicked view is ignored, so every
        // view using this listener triggers the same launch.
        getContent.launch(
            arrayOf(
                JPG.mimeType(),
                JPEG.mimeType(),
                PNG.mimeType(),
                TXT.mimeType(),
                GIF.mimeType(),
                HEIC.mimeType(),
                PDF.mimeType(),
                WEBP.mimeType()
            )
        )
    }
}
