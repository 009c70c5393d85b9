/*
 * Shows the animated start screen with sign-in and sign-up actions, and records the display size
 * for other screens. A touch listener on the root layout tracks a swipe sequence in three flags:
 * right, then down, then left, then up opens LoginScreen in boss mode. A wrong swipe at any step
 * clears the flags. If the preferences already hold a boss or student key, StudentScreen is
 * started straight away.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WelcomeScreen extends AppCompatActivity implements View.OnClickListener
{


    ImageView welcome_background;
    TextView signUp_tv;
    Button signIn_btn;
    /**
     * Static ints filled in onCreate with the display size in pixels.
     */
    public static int SCREEN_WIDTH,SCREEN_HEIGHT;
    RelativeLayout welcome_layout;
//Vars for changing the activity layout_in_activity_title
    RelativeLayout top_content;
    LinearLayout bottom_section;
    /**
     * Progress through the hidden gesture: firstTouch is set by a right swipe, secondTouch by a
     * later down swipe, and thirdTouch by a later left swipe.
     */
    int firstTouch,secondTouch,thirdTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);


 //top_content and bottom_section
        top_content= findViewById(R.id.top_content);
        bottom_section= findViewById(R.id.bottom_section);
        TextView title_first_word= findViewById(R.id.al_dahabi);
        TextView title_second_word= findViewById(R.id.ahmed);
//Title font
    Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/arabic6.ttf");

                // Both title words share one font loaded from the app's assets.
                title_first_word.setTypeface(typeface);
        title_second_word.setTypeface(typeface);

//Animations
    Animation down_to_up=AnimationUtils.loadAnimation(this,R.anim.down_to_up);
    Animation left_to_right=AnimationUtils.loadAnimation(this,R.anim.left_to_right);
    Animation right_to_left=AnimationUtils.loadAnimation(this,R.anim.right_to_left);

        // Each animation is forced to 2000 ms, whatever duration its resource sets.
        left_to_right.setDuration(2000);
        down_to_up.setDuration(2000);
        right_to_left.setDuration(2000);

    // setAnimation attaches each animation to its view, so the two title words slide in from
    // opposite sides while the bottom section rises.
    title_first_word.setAnimation(left_to_right);
    title_second_word.setAnimation(right_to_left);
    bottom_section.setAnimation(down_to_up);


//Counting the touches
    firstTouch=0;
    secondTouch=0;
    thirdTouch=0;
    welcome_layout= findViewById(R.id.welcome_layout);
    // Example: right sets firstTouch, down sets secondTouch, left sets thirdTouch, and up then
    // opens the boss login; starting with down, or swiping up after only right and down, clears
    // all flags.
    welcome_layout.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this){

        // The last step succeeds only after a left swipe has set thirdTouch, and the flags are
        // cleared either way, so each new attempt starts from the beginning.
        public void onSwipeTop() {
            if(thirdTouch==1)
            {
                zeroTouch();
                Intent intent=new Intent(getApplicationContext(), LoginScreen.class);
                intent.putExtra("LOGIN","boss");
                startActivity(intent);

            }
            else {
                zeroTouch();
            }
        }
        public void onSwipeRight() {

            // A right swipe always restarts the sequence at step one, even in the middle of an
            // attempt.
            if(firstTouch==0)
            {
                firstTouch=1;
            }
            else
            {
                zeroTouch();
                firstTouch=1;
            }

        }
        public void onSwipeLeft() {
            // A left swipe advances the sequence only after the down step; otherwise it clears the
            // progress.
            if(secondTouch==1)
            {
                thirdTouch=1;
            }
            else {
                zeroTouch();
            }

        }

        public void onSwipeBottom() {

            // A down swipe counts only after the right step; a repeated down swipe leaves
            // secondTouch set.
            if(firstTouch==1)
            {
                    secondTouch=1;
            }
            else {
                    zeroTouch();
                 }

        }

    });

    welcome_background= findViewById(R.id.welcome_background);

//Get the screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;

//Initializing
        signUp_tv= findViewById(R.id.signUp_tv);
        signIn_btn= findViewById(R.id.signIn_btn);

//Setting OnClickListener
         signUp_tv.setOnClickListener(this);
         signIn_btn.setOnClickListener(this);


//Go to the home screen if the user is signed in
        SharedPreferences preferences=getSharedPreferences("USER_PREF",MODE_PRIVATE);
        // Either key means someone has signed in; StudentScreen opens on top, and this screen
        // stays beneath it on the back stack.
        if(preferences.contains("BOSS_KEY")||preferences.contains("STUDENT_KEY"))
        {
            startActivity(new Intent(WelcomeScreen.this,StudentScreen.class));
        }

    }
//OnCreate end

    private void zeroTouch()
    {
        // Clears all three gesture flags, so the next gesture must start again with a right swipe.
        firstTouch=0;
        secondTouch=0;
        thirdTouch=0;
    }
//Onclick
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The LOGIN extra tells LoginScreen which kind of user signs in: "student" here and
            // "boss" from the gesture.
            case R.id.signIn_btn:
                Intent intent=new Intent(WelcomeScreen.this,LoginScreen.class);
                intent.putExtra("LOGIN","student");
                startActivity(intent);
                break;
            case R.id.signUp_tv:
              startActivity(new Intent(WelcomeScreen.this,RegisterationActivity.class));
            break;
        }
    }
//Onclick end
}
