/*
 * Shows a full-screen splash whose text uses an asset font. After three seconds it opens
 * EventsGalleryScreen and finishes itself.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class GallerySplash extends AppCompatActivity {

    TextView splash_gallery_tv;
    /**
     * Delay in milliseconds before the gallery opens.
     */
    private static final long GALLERY_SPLASH_DISPLAY_LENGTH = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        splash_gallery_tv = findViewById(R.id.splash_gallery_tv);
        Typeface arabic1 = Typeface.createFromAsset(getAssets(), "fonts/arabic4.ttf");
        splash_gallery_tv.setTypeface(arabic1);

        // A Handler made on the main thread posts the Runnable back to it after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GallerySplash.this.startActivity(new Intent(GallerySplash.this, EventsGalleryScreen.class));
                // Finishing removes the splash, so Back from the gallery does not return to it.
                GallerySplash.this.finish();
            }
        }, GALLERY_SPLASH_DISPLAY_LENGTH);
    }
}
