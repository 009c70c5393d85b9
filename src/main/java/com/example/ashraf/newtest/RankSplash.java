/*
 * Full-screen splash that shows a single text view in an Arabic asset font for three seconds, then
 * starts RanksScreen and finishes itself. The user_id extra, -1 when absent, is read in onCreate
 * and copied into the outgoing intent.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class RankSplash extends AppCompatActivity {

    TextView splash_rank_tv;
    int user_id;
    private static final long RANK_SPLASH_DISPLAY_LENGTH = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_splash);
        user_id = getIntent().getIntExtra("user_id" , -1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        splash_rank_tv = findViewById(R.id.splash_rank_tv);
        Typeface arabic1 = Typeface.createFromAsset(getAssets(),"fonts/arabic4.ttf");
        splash_rank_tv.setTypeface(arabic1);

        // The Handler is created on the main thread in onCreate, so run() executes there after the
        // 3000 ms delay, where starting an activity is allowed.
        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {

                Intent rankIntent = new Intent(RankSplash.this , RanksScreen.class);
                rankIntent.putExtra("user_id",user_id);
                RankSplash.this.startActivity(rankIntent);
                RankSplash.this.finish();
            }
        }, RANK_SPLASH_DISPLAY_LENGTH);
    }
}
