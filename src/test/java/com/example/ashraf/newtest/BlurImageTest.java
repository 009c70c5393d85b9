package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BlurImage.blur through the RenderScript stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlurImageTest {

    @Test
    public void blurReturnsABlurredCopyAtFourTenthsOfTheSize() {
        // black on the left half, white on the right half
        Bitmap image = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 50; y++) image.setPixel(x, y, x < 50 ? Color.BLACK : Color.WHITE);
        }

        Bitmap blurred = BlurImage.blur(RuntimeEnvironment.getApplication(), image);

        assertEquals(40, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        assertEquals(Color.BLACK, blurred.getPixel(0, 10));
        assertEquals(Color.WHITE, blurred.getPixel(39, 10));
        // the edge between the halves is smeared into greys that fall from left to right
        int left = Color.red(blurred.getPixel(19, 10)), right = Color.red(blurred.getPixel(20, 10));
        assertTrue(left > 0 && left < right && right < 255);
        assertEquals(Color.WHITE, image.getPixel(50, 10));
        assertEquals(Color.BLACK, image.getPixel(49, 10));
    }
}
