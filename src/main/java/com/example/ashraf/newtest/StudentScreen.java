/*
 * Hosts the student home: a full-screen activity with a toolbar, a navigation drawer whose header
 * shows the user's name and picture, and the circle menu fragment added on creation. onCreate
 * opens the "USER_PREF" preferences into the static sharedPrefs that the fragment later reads, and
 * records the screen size in static fields. The back key closes an open drawer first and otherwise
 * asks before ending the process; the drawer's logout item wipes the stored login and closes the
 * activity.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class StudentScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {
    StudentCircleScreenFragment studentCircleScreenFragment;
    TextView user_name_tv ;
    ImageView user_image;
    DrawerLayout drawer_layout;
    NavigationView navigationView;
    ImageView open_nav_bar;
    public static boolean Qnotify;
    /**
     * Set in onCreate and read by StudentCircleScreenFragment, so it stays null until this
     * activity has been created once.
     */
    public static SharedPreferences sharedPrefs;
    int user_id = -1;
    String user_name = null;
    /**
     * Pixel size of the default display, filled in onCreate from getSize.
     */
    public static float SCREEN_HEIGHT,SCREEN_WIDTH;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Title removal and the full-screen flag come before setContentView, since a window
        // feature has to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_student_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT= size.y;
        open_nav_bar = findViewById(R.id.open_nav_bar);
        navigationView= findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        user_name_tv = headerView.findViewById(R.id.student_name);
        user_image = headerView.findViewById(R.id.profile_picture);
        sharedPrefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // BOSS_KEY is checked first, so with both keys stored the header shows the fixed name and
        // no student id, picture or name is loaded; with neither key the header keeps its layout
        // defaults.
        if(sharedPrefs.contains("BOSS_KEY")){

            user_name_tv.setText("سالم عادل");
        }
        else if(sharedPrefs.contains("STUDENT_KEY")){
            user_id = sharedPrefs.getInt("STUDENT_ID",-1);
            // The bundled student drawable is shown first, then the image view is handed to
            // DB_Connector.downloadImage with the student id.
            user_image.setImageResource(R.drawable.student);
            new DB_Connector(this).downloadImage(user_id,user_image,getResources());
            user_name = sharedPrefs.getString("STUDENT_NAME" ,null);
            Log.i("MMMNAME",user_name );
            user_name_tv.setText(user_name);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The bundle carries user_id (-1 unless a student is logged in) and user_name (null in
        // that case); the fragment itself takes both from sharedPrefs.
        Bundle bundle = new Bundle();
        bundle.putInt("user_id" , user_id);
        bundle.putString("user_name",user_name);
        studentCircleScreenFragment = new StudentCircleScreenFragment();
        studentCircleScreenFragment.setArguments(bundle);
        // Added into R.id.relative under tag "CIRCLE_FRAGMENT"; commit is asynchronous, so the
        // fragment's view is built after sharedPrefs above is already set.
        transaction.add(R.id.relative , studentCircleScreenFragment,"CIRCLE_FRAGMENT");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Because onBackPressed below never calls super, the back key does not pop this back stack
        // entry.
        transaction.addToBackStack(null);
        transaction.commit();
        drawer_layout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer_layout.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Toggles the drawer from the custom button, apart from the toolbar toggle.
        open_nav_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if(drawer.isDrawerOpen(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
            }
        });
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else
            BuildADialogue();

    }

    public void BuildADialogue(){
        AlertDialog.Builder builder;
        // Lollipop and later get the platform material alert theme; older versions use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Exit")
                .setMessage("Are you sure you want to exit this app ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes sends the task to the background, then ends the app's own process;
                        // no only dismisses the dialog.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if(id == R.id.nav_logout){

            // clear() empties the whole preferences file at commit, so every stored key goes, not
            // only the two removed by name; commit writes synchronously before finish() closes
            // this screen.
            SharedPreferences.Editor editor = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            editor.remove("BOSS_KEY");
            editor.remove("STUDENT_KEY");
            editor.clear();
            editor.commit();
            finish();

        }
        else if(id == R.id.nav_my_profile){
            Intent intent = new Intent(StudentScreen.this, AllUsersActivity.class);
            startActivity(intent);
        }
        // Reached for every item, logout included, so the drawer always closes and true marks the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
