/*
 * Converts between Drawables, Bitmaps and PNG byte arrays. A drawable becomes a bitmap, either its
 * own or a freshly drawn copy, and a bitmap becomes PNG bytes, optionally recycled afterwards.
 */
package com.mivaza.qmyw.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap, not a copy, so recycling the result also
        // leaves the drawable unusable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1. The floor of 1
        // keeps createBitmap from throwing on a size of 0 or less.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This call changes the drawable's own bounds, which stay at 0,0,w,h afterwards.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** PNG bytes of the bitmap. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** PNG bytes of the bitmap, which is recycled afterwards when needRecycle is set. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        byte[] bytes = bitmap2Bytes(bitmap);
        if (needRecycle) {
            bitmap.recycle();
        }
        return bytes;
    }
}
