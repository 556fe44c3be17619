/*
 * Sizes and fills message attachment views based on screen width. Each function subtracts the
 * sender start and user end message margins from the screen width and caps the result at a
 * per-container dimension. The file variant sets only the width, while the image variant makes a
 * square box. loadAttachmentImage then resizes the box once the decoded image arrives, using its
 * proportions. Remote images are fetched with a bearer session token header, and local ones are
 * loaded from their source alone.
 */
package com.belretec.messenger.support

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belretec.messenger.R

/**
 * Needs existing layout params, because the cast throws when they are null; only the width is
 * changed, and the height keeps its current value.
 */
internal fun View.setDefaultFileMessageSize() {
    // The width is the screen width minus the message margins, capped at the container's maximum width.
    val maxWidth = ViewSizeUtils.getScreenWidth(context).toFloat() -
            (context.resources.getDimension(R.dimen.dixa_message_from_sender_start_margin) +
                    context.resources.getDimension(R.dimen.dixa_message_from_user_end_margin))
    val minWidth = context.resources.getDimension(R.dimen.dixa_message_file_attachment_container_max_width)

    val layoutParams = layoutParams as ViewGroup.LayoutParams
    // Takes the smaller of available width and cap. Example: a 1080 px screen with 100 and 80 px
    // margins leaves 900, so a 600 px cap wins; on a 640 px screen, 460 wins instead.
    val width = if (maxWidth >= minWidth) minWidth else maxWidth
    layoutParams.width = width.toInt()
    // Assigning the params back makes the view request a new layout, which is what applies the new
    // width.
    this.layoutParams = layoutParams
}

/**
 * Sets ImageView's height and width to its max dimension based on screen width.
 */
internal fun ImageView.setDefaultImageMessageSize() {
    // The size is the screen width minus the message margins, capped at the container's maximum width.
    val maxWidth = ViewSizeUtils.getScreenWidth(context).toFloat() -
            (context.resources.getDimension(R.dimen.dixa_message_from_sender_start_margin) +
                    context.resources.getDimension(R.dimen.dixa_message_from_user_end_margin))
    val minWidth = context.resources.getDimension(R.dimen.dixa_message_image_attachment_container_max_width)

    val layoutParams = layoutParams as ViewGroup.LayoutParams
    // Width and height get the same value, giving a square box until the real image size is known.
    val size = (if (maxWidth >= minWidth) minWidth else maxWidth).toInt()
    layoutParams.height = size
    layoutParams.width = size
    this.layoutParams = layoutParams
}

/**
 * Starts an asynchronous Glide load. The view keeps its current size until onResourceReady resizes
 * it to the image's proportions.
 */
internal fun ImageView.loadAttachmentImage(attachment: MessageAttachment, sessionToken: String) {
    val requestBuilderLoad = when (attachment) {
        is MessageAttachment.LocalImageAttachment -> Glide.with(this)
            .load(attachment.source)

        is MessageAttachment.RemoteImageAttachment -> {
            // The headers travel with the GlideUrl, so each fetch of a remote attachment carries
            // the bearer token; local attachments never see the token.
            val url = GlideUrl(
                attachment.url,
                LazyHeaders.Builder()
                    .addHeader("Authorization", "Bearer $sessionToken")
                    .build()
            )

            Glide.with(this)
                .load(url)
        }
    }

    // fitCenter is applied to the decoded image before it reaches the target. The placeholder
    // drawable is the one passed to onLoadStarted below.
    requestBuilderLoad.fitCenter()
        .placeholder(R.drawable.ic_dixa_image_loading)
        .error(R.drawable.ic_dixa_image_failed)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The longer side of the image takes the available width, capped at the container's maximum width;
                // the other side follows the image's aspect ratio against that maximum width.
                val maxWidth = ViewSizeUtils.getScreenWidth(this@loadAttachmentImage.context).toFloat() -
                        (ViewSizeUtils.getDimension(this@loadAttachmentImage.context, R.dimen.dixa_message_from_sender_start_margin) +
                                ViewSizeUtils.getDimension(this@loadAttachmentImage.context, R.dimen.dixa_message_from_user_end_margin))
                val minWidth = ViewSizeUtils.getDimension(this@loadAttachmentImage.context, R.dimen.dixa_message_image_attachment_container_max_width)

                // The intrinsic sizes are the decoded drawable's own dimensions, and they alone
                // decide the container's shape below.
                val imageWidth = resource.intrinsicWidth
                val imageHeight = resource.intrinsicHeight

                val containerHeight: Int
                val containerWidth: Int
                // Portrait images take the first branch, while square and landscape images take
                // the second. Example with 900 available and a 600 cap: an 800x600 image gives
                // width 600 and height 600*600/800 = 450, and a 600x1200 image gives height 600
                // and width 600*600/1200 = 300.
                if (imageHeight > imageWidth) {
                    containerHeight = if (maxWidth >= minWidth) minWidth.toInt() else maxWidth.toInt()
                    containerWidth = (imageWidth * minWidth / imageHeight).toInt()
                } else {
                    containerWidth = if (maxWidth >= minWidth) minWidth.toInt() else maxWidth.toInt()
                    containerHeight = (imageHeight * minWidth / imageWidth).toInt()
                }

                // Reuses the view's existing params, so the cast throws if there are none.
                // Reassigning the params triggers a relayout before the drawable is set.
                val layoutParams = layoutParams as ViewGroup.LayoutParams
                layoutParams.height = containerHeight
                layoutParams.width = containerWidth
                this@loadAttachmentImage.layoutParams = layoutParams
                setImageDrawable(resource)
            }

            // Glide may reuse a cleared resource, so the view drops its reference to the drawable
            // here.
            override fun onLoadCleared(placeholder: Drawable?) {
                setImageDrawable(null)
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                /**
                 * Set loading progress image until the actual image is loaded.
                 */
                setImageDrawable(placeholder)
            }
        })
}
