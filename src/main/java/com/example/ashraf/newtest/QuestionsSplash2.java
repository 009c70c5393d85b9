/*
 * Shows a full-screen splash with one text view set in an Arabic asset font, then after three
 * seconds opens LessonsQuestionsActivity and closes itself. The user_id extra is read once in
 * onCreate and handed on unchanged; when the incoming intent lacks it, -1 travels forward.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class QuestionsSplash2 extends AppCompatActivity {

    TextView splash_question_tv2 ;
    /**
     * Delay in milliseconds before the hand-off: 3000 = 3 seconds.
     */
    private static final long QUESTION_SPLASH_DISPLAY_LENGTH = 3000;
    int user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_splash2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        user_id = getIntent().getIntExtra("user_id",-1);
        splash_question_tv2 = findViewById(R.id.splash_question_tv2);
        Typeface arabic1 = Typeface.createFromAsset(getAssets(),"fonts/arabic4.ttf");

        splash_question_tv2.setTypeface(arabic1);

        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {

                Intent questions_Intent = new Intent(QuestionsSplash2.this , LessonsQuestionsActivity.class);
                questions_Intent.putExtra("user_id" , user_id);
                QuestionsSplash2.this.startActivity(questions_Intent);
                // Finishing after starting the next screen drops the splash from the back stack,
                // so Back does not return to it.
                QuestionsSplash2.this.finish();
            }
        }, QUESTION_SPLASH_DISPLAY_LENGTH);



    }
}
