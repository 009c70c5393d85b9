/*
 * Shows a circular menu of eight sub-items and, about 1.2 seconds after one is picked, starts the
 * screen tied to its index. onCreateView reads the student's id and name from
 * StudentScreen.sharedPrefs, so the host must set that static field before this view is built.
 * onActivityCreated then builds and opens the menu and installs a listener whose switch relies on
 * the order the sub-menus were added. An id of -1 marks no student login and changes where the
 * profile and message items lead.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hitomi.cmlibrary.CircleMenu;
import com.hitomi.cmlibrary.OnMenuSelectedListener;

public class StudentCircleScreenFragment extends Fragment {
    public static float circle_height,SCREEN_HEIGHT,SCREEN_WIDTH,circle_width,circle_y,circle_x;
    CircleMenu circleMenu;
    ImageView image_background;
    /**
     * Stays -1 when STUDENT_KEY is absent; the switch treats that as "no student" for items 0 and
     * 1.
     */
    int user_id = -1;
    String user_name = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_student_circle_screen,container,false);

        image_background = view.findViewById(R.id.image_background);
        circleMenu = view.findViewById(R.id.circle_menu);
        // Only a student login fills the id and name; with STUDENT_KEY missing the fields keep -1
        // and null, and a missing STUDENT_ID falls back to the same -1.
        if(StudentScreen.sharedPrefs.contains("STUDENT_KEY")){
            user_id = StudentScreen.sharedPrefs.getInt("STUDENT_ID",-1);
            user_name = StudentScreen.sharedPrefs.getString("STUDENT_NAME" ,null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The main button color and open/close icons come first; each addSubMenu call takes the
        // next index from 0, so profile is 0, messages 1, schedule 2, questions 3, event 4, pdf 5,
        // youtube 6 and trophy 7, matching the cases below. Reordering these calls changes which
        // screen each icon opens.
        circleMenu.setMainMenu(Color.parseColor("#A22D47"),R.drawable.white_plus,R.drawable.remove)
                .addSubMenu(Color.parseColor("#010101"),R.drawable.profile)
                .addSubMenu(Color.parseColor("#5CBDEA"), R.drawable.white_message)
                .addSubMenu(Color.parseColor("#0F3227"), R.drawable.schedule_clock)
                .addSubMenu(Color.parseColor("#480B47"), R.drawable.question)
                .addSubMenu(Color.parseColor("#68CA73"), R.drawable.event)
                .addSubMenu(Color.parseColor("#2E3B4E"), R.drawable.pdf)
                .addSubMenu(Color.parseColor("#FF2A2A"), R.drawable.youtube)
                .addSubMenu(Color.parseColor("#015176"), R.drawable.trophy);
        // The menu starts already expanded instead of waiting for a tap on the main button.
        circleMenu.openMenu();

        // Open the chosen screen after the menu animation has finished
        circleMenu.setOnMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(final int index) {
                // The no-argument Handler posts to the looper of the thread calling
                // onMenuSelected, the UI thread for this view callback, so the Runnable may start
                // activities.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed during the delay; a detached fragment starts nothing.
                        if (!isAdded()) return;
                        Intent intent;
                        switch (index){
                            case 0:
                                // A logged-in student opens their own profile; with user_id -1 the
                                // list of all users is shown instead.
                                if(user_id != -1){
                                    intent = new Intent(getActivity() , ProfileScreen.class);
                                    intent.putExtra("user_id" , user_id);
                                    startActivity(intent);
                                }
                                else{
                                    intent = new Intent(getActivity() , AllUsersActivity.class);
                                    startActivity(intent);

                                }
                                break;
                            case 1:
                                // A student opens the send screen with their id and name as
                                // extras; without a student id the receive screen opens with no
                                // extras.
                                if (user_id != -1) {
                                    intent = new Intent(getActivity(), SendMessagesScreen.class);
                                    intent.putExtra("user_id", user_id);
                                    intent.putExtra("user_name", user_name);
                                    startActivity(intent);
                                }
                                else {
                                    intent = new Intent(getActivity(), ReceiveMessagesScreen.class);
                                    startActivity(intent);

                                }
                                break;
                            case 2:
                                intent = new Intent(getActivity() , TappedScheduleScreen.class);
                                startActivity(intent);
                                break;
                            case 3:
                                intent = new Intent(getActivity() , QuestionsSplash.class);
                                // user_id is passed as it stands, so a screen opened without a
                                // student login receives -1.
                                intent.putExtra("user_id", user_id);
                                startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(getActivity() , GallerySplash.class);
                                startActivity(intent);
                                break;
                            case 5:
                                intent = new Intent(getActivity() , PDFsListScreen.class);
                                startActivity(intent);
                                break;
                            case 6:
                                intent = new Intent(getActivity() , VideosSplash.class);
                                startActivity(intent);
                                break;
                            case 7:
                                intent = new Intent(getActivity() , RankSplash.class);
                                Log.i("RANKMMM<","" + user_id);
                                // As with item 3, the rank screen gets -1 when no student is
                                // logged in.
                                intent.putExtra("user_id" , user_id);
                                startActivity(intent);
                                break;
                        }

                    }
                }, 1200);
            }
        });
    }
}
