/*
 * Glide bitmap transformation that returns a same-sized copy of the source with its corners cut to
 * a given radius and left transparent.
 */
package com.zenmerex.core.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCorners extends BitmapTransformation {
    private int radius;

    public RoundedCorners(int radius) {
        this.radius = radius;
    }

    // Draws a rounded rect, then paints the source bitmap into it with SRC_IN
    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output keeps the source size and ignores outWidth and outHeight. ARGB_8888 provides
        // the alpha channel that the transparent corners need.
        Bitmap bm = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        RectF r = new RectF(0f, 0f, width, height);
        Canvas c = new Canvas(bm);
        // The rounded rect marks the opaque area, and only source pixels over it survive the next
        // draw. The radius is used for both x and y, so 16 gives circular 16-pixel corners.
        c.drawRoundRect(r, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, 0, 0, paint);
        return bm;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        return roundCorners(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
