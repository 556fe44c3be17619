/*
 * Base for Glide bitmap transformations. transform checks the requested size, then gives the
 * decoded bitmap and Glide's bitmap pool to the subclass's transformBitmap. The result is wrapped
 * in a new pooled resource only when it differs from the input. A subclass supplies only
 * transformBitmap, and the disk cache key comes from the concrete class name.
 */
package com.belretec.messenger.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util
import java.security.MessageDigest

abstract class XfermodeBitmapTransform : Transformation<Bitmap> {

    /**
     * SRC_IN draws source pixels only where the destination already has alpha, scaled by that
     * alpha.
     */
    val paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    protected abstract fun transformBitmap(
        appCtx: Context,
        bitmapPool: BitmapPool,
        toTransform: Bitmap,
    ): Bitmap

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        // Sizes must be positive or Target.SIZE_ORIGINAL; anything else fails before the bitmap is
        // read.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw IllegalArgumentException(
                "Cannot apply transformation on width: ${outWidth} or height:"
                    + " $outHeight less than or equal to zero",
            )
        }

        val bitmapPool = Glide.get(context).bitmapPool
        val toTransform = resource.get()

        val targetWidth = if (outWidth == Target.SIZE_ORIGINAL) toTransform.width else outWidth
        val targetHeight = if (outHeight == Target.SIZE_ORIGINAL) toTransform.height else outHeight

        // The subclass receives the application context rather than the caller's, so it never gets
        // an activity.
        val result = transformBitmap(
            context.applicationContext,
            bitmapPool,
            toTransform,
        )
        var outRes: Resource<Bitmap>? = resource
        // A new resource is only needed when the bitmap was replaced
        if (toTransform != result) {
            // obtain wraps the new bitmap with the pool so Glide can reuse it when the resource is
            // released.
            outRes = BitmapResource.obtain(result, bitmapPool)
        }
        return outRes ?: throw NullPointerException("Expression 'result' must not be null")
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Each concrete subclass gets its own cache entry because its class name, encoded with
        // Glide's key charset, is the only key input.
        messageDigest.update(this::class.java.name.toByteArray(Key.CHARSET))
    }
}
