/*
 * Full-screen splash that shows its text in a custom Arabic font from assets, then after three
 * seconds opens QuestionsSplash2, forwarding the user id. The id is read once in onCreate, and -1
 * is passed on when the launching intent had none.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class QuestionsSplash extends AppCompatActivity {
    private static final long QUESTION_SPLASH_DISPLAY_LENGTH = 3000L; //1000 = 1 sec
    int user_id ;
    TextView splash_question_tv ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        user_id = getIntent().getIntExtra("user_id",-1);

        splash_question_tv = findViewById(R.id.splash_question_tv);
        // The font file must exist in assets, or createFromAsset fails while the screen is being
        // created.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/arabic4.ttf");
        splash_question_tv.setTypeface(typeface);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(QuestionsSplash.this,QuestionsSplash2.class);
                i.putExtra("user_id" ,user_id);
                startActivity(i);
                // Finishing removes the splash from the back stack, so pressing back in the next
                // screen does not return here.
                finish();
            }
        }, QUESTION_SPLASH_DISPLAY_LENGTH);

    }
}
