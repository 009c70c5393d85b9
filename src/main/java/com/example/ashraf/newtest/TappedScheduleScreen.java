package com.example.ashraf.newtest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The schedule in three tabs: the weekly sessions from the server, the dated sessions, and the
 * fixed weekly table. A boss also gets a button to add a session.
 */
public class TappedScheduleScreen extends AppCompatActivity {

    /**
     * Read by StaticScheduleFragment and VariableScheduleFragment for the BOSS_KEY.
     */
    public static SharedPreferences sharedPrefs;
    TabLayout tabLayout;
    ViewPager viewPager;
    Button add_schedule_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the fragments are created, since they read it
        sharedPrefs = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        setContentView(R.layout.activity_tapped_schedule_screen);

        tabLayout = findViewById(R.id.schedule_tabs);
        viewPager = findViewById(R.id.schedule_viewPager);
        add_schedule_btn = findViewById(R.id.add_schedule_btn);

        // All three pages are kept: the fragments load once, and a recreated view would add every
        // session again to their lists.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new SchedulePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        if (sharedPrefs.contains("BOSS_KEY")) {
            add_schedule_btn.setVisibility(View.VISIBLE);
            add_schedule_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TappedScheduleScreen.this, AddScheduleActivity.class));
                }
            });
        }
    }

    class SchedulePagerAdapter extends FragmentPagerAdapter {
        String[] titles = {"المواعيد الثابته", "المواعيد المتغيره", "الجدول"};

        SchedulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new StaticScheduleFragment();
                case 1:
                    return new VariableScheduleFragment();
                default:
                    return new StaticTwoFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
