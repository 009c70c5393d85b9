/*
 * Produces a blurred, downscaled copy of a bitmap with RenderScript's intrinsic blur, leaving the
 * input bitmap as it was.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurImage {

    /**
     * Downscaling first makes the blur cheaper and lets the fixed radius cover more of the
     * picture; for example, 1000 x 500 becomes 400 x 200.
     */
    private static final float BITMAP_SCALE = 0.4f;
    private static final float BLUR_RADIUS = 7.5f;

    public static Bitmap blur(Context context, Bitmap image)
    {
        // Defining the width and height of the image

        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image,width,height,false);
        // Copying the scaled bitmap gives an output buffer with the same size and config for
        // tmpOut.
        Bitmap blurrdBitmap = Bitmap.createBitmap(inputBitmap);


        RenderScript rs = RenderScript.create(context);

        // Allocate memory for Renderscript to work with
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, blurrdBitmap);
        // The radius is in pixels of the scaled image, and the intrinsic accepts values up to 25.
        intrinsicBlur.setRadius(BLUR_RADIUS);
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.forEach(tmpOut);
        tmpOut.copyTo(blurrdBitmap);

        // Free the allocations and the RenderScript context
        tmpIn.destroy();
        tmpOut.destroy();
        rs.destroy();

        return blurrdBitmap;

    }


}
