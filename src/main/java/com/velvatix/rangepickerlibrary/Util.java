/*
 * Converts between dp and pixels using the screen density, and encodes a Bitmap as PNG bytes.
 */
package com.velvatix.rangepickerlibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * dp与px转换，Bitmap转字节
 */
public class Util {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest whole pixel: 3dp at
        // density 1.5 is 4.5, which becomes 5px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        return px2dip(context, (float) pxValue);
    }

    /**
     * PNG编码
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress, so the bytes are already complete; the bitmap
            // cannot be drawn afterwards.
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
