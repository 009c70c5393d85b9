/*
 * Full-screen splash that shows one text in an asset font, then after three seconds opens the
 * video list and closes itself.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class VideosSplash extends AppCompatActivity {

    TextView splash_videos_tv;
    /**
     * Delay in milliseconds before the video list opens.
     */
    private static final long VIDEOS_SPLASH_DISPLAY_LENGTH = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        splash_videos_tv = findViewById(R.id.splash_videos_tv);
        // Loaded from the app's assets folder; the file must exist there or creation fails.
        Typeface arabic1 = Typeface.createFromAsset(getAssets(), "fonts/arabic4.ttf");
        splash_videos_tv.setTypeface(arabic1);

        // A Handler on the main looper, so the start runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideosSplash.this.startActivity(new Intent(VideosSplash.this, VideosListScreen.class));
                // Closed so that going back from the video list skips this screen.
                VideosSplash.this.finish();
            }
        }, VIDEOS_SPLASH_DISPLAY_LENGTH);
    }
}
