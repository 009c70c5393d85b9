/*
 * Lets the user enter two kinds of schedule entry: a dated event (year, month, day, hour, minute,
 * AM/PM and place) and a static entry keyed by a day name (day name, hour, minute, AM/PM and
 * place). Buttons act as spinners. Each click opens a PopupMenu built from a menu resource, and
 * the chosen item's title becomes the button text. The save handlers later read those texts back.
 * Saving checks only the place field, assembles the values and shows a confirmation dialog. Its
 * positive button creates a DB_Connector, calls insert_schedule or insert_static_schedule, and
 * clears the place field.
 */
package com.example.ashraf.newtest;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AddScheduleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The text of each of these buttons is the current selection. Until the user picks an item,
     * whatever text the layout gives the button is what gets saved.
     */
    Button day_spinner,month_spinner,year_spinner;
    Button hours_spinner,minutes_spinner,AM_PM_spinner;
    Button static_hours_spinner_btn,static_minutes_spinner,static_am_pm_spinner,static_day_name_spinner;
    Button save_schedule_btn,save_static_schedule_btn;
    /**
     * These are public and static, zero until the first onCreate, and overwritten with the display
     * size every time this activity is created.
     */
    public static float SCREEN_WIDTH=0,SCREEN_HEIGHT=0;
    EditText place_et,static_place_et;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);
        // getSize fills the Point with the display's pixel size. For a width of 1080, the day and
        // year buttons become (1080/2)*0.8 = 432 px wide and the month button 540 px.
        Display display =  getWindowManager().getDefaultDisplay();
        Point size = new Point() ;
        display.getSize(size);
        SCREEN_WIDTH=size.x;
        SCREEN_HEIGHT=size.y;
        // init views
        day_spinner=  findViewById(R.id.day_spinner);
        month_spinner=  findViewById(R.id.month_spinner);
        year_spinner=  findViewById(R.id.year_spinner);
        hours_spinner=  findViewById(R.id.hours_spinner);
        minutes_spinner=  findViewById(R.id.minutes_spinner);
        AM_PM_spinner=  findViewById(R.id.AM_PM_spinner);

        static_hours_spinner_btn=findViewById(R.id.static_hours_spinner);
        static_minutes_spinner= findViewById(R.id.static_minutes_spinner);
        static_am_pm_spinner=findViewById(R.id.static_AM_PM);
        static_day_name_spinner= findViewById(R.id.static_day);

        place_et=findViewById(R.id.place_et);
        static_place_et= findViewById(R.id.static_place_et);
        save_schedule_btn=findViewById(R.id.save_schedule);
        save_static_schedule_btn=findViewById(R.id.save_static_schedule);

        // The widths are written into the existing LayoutParams objects during onCreate, before
        // the views are first measured, so the new sizes apply when the layout is drawn.
        ViewGroup.LayoutParams dayParams = day_spinner.getLayoutParams();
        dayParams.width=(int)((SCREEN_WIDTH/2)*0.8);
        month_spinner.getLayoutParams().width=(int)((SCREEN_WIDTH/2));
        year_spinner.getLayoutParams().width=(int)((SCREEN_WIDTH/2)*0.8);

        // setting listener to buttons
        day_spinner.setOnClickListener(this);
        month_spinner.setOnClickListener(this);
        year_spinner.setOnClickListener(this);
        hours_spinner.setOnClickListener(this);
        minutes_spinner.setOnClickListener(this);
        AM_PM_spinner.setOnClickListener(this);

        // Only three static buttons are registered here; the static hours button is registered
        // below, together with the two save buttons.
        static_day_name_spinner.setOnClickListener(this);
        static_minutes_spinner.setOnClickListener(this);
        static_am_pm_spinner.setOnClickListener(this);

        save_schedule_btn.setOnClickListener(this);
        save_static_schedule_btn.setOnClickListener(this);
        static_hours_spinner_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each spinner case follows the same steps: build a fresh PopupMenu anchored to its
        // button, inflate that button's menu resource, copy the picked item's title into the
        // button text, then show the menu. Adding a new spinner means adding another case in this
        // pattern.
        switch (v.getId())
        {
            case R.id.static_hours_spinner:
                Log.i("MMM3","HELLO");
                PopupMenu static_hours_popupMenu = new PopupMenu(this,static_hours_spinner_btn);
                // hours_menu also serves the dated hours button, so both schedules offer the same
                // hour choices.
                static_hours_popupMenu.getMenuInflater().inflate(R.menu.hours_menu, static_hours_popupMenu.getMenu());
                static_hours_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks the menu click as handled.
                        static_hours_spinner_btn.setText(item.getTitle());
                        return true;
                    }
                });
                static_hours_popupMenu.show();
                break;
            case R.id.static_AM_PM:
                PopupMenu static_am_pm_popupMenu = new PopupMenu(this,static_am_pm_spinner);
                // am_pm is shared with the dated AM/PM button.
                static_am_pm_popupMenu.getMenuInflater().inflate(R.menu.am_pm, static_am_pm_popupMenu.getMenu());
                static_am_pm_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        static_am_pm_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                static_am_pm_popupMenu.show();
                break;
            case R.id.static_day:
                PopupMenu static_day_popupMenu = new PopupMenu(this,static_day_name_spinner);
                // days_name_menu supplies day names, unlike days_menu used by the dated day
                // button.
                static_day_popupMenu.getMenuInflater().inflate(R.menu.days_name_menu, static_day_popupMenu.getMenu());
                static_day_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        static_day_name_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                static_day_popupMenu.show();
                break;
            case R.id.static_minutes_spinner:
            PopupMenu static_minutes_popupMenu = new PopupMenu(this,static_minutes_spinner);
                // minutes_menu is shared with the dated minutes button.
                static_minutes_popupMenu.getMenuInflater().inflate(R.menu.minutes_menu, static_minutes_popupMenu.getMenu());
                static_minutes_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    static_minutes_spinner.setText(item.getTitle());
                    return true;
                }
            });
                static_minutes_popupMenu.show();
                break;
            case R.id.day_spinner:
                PopupMenu day_popupMenu= new PopupMenu(this,day_spinner);
                // The picked day text goes into date_time unchanged when the dated event is saved.
                day_popupMenu.getMenuInflater().inflate(R.menu.days_menu, day_popupMenu.getMenu());
                day_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        day_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                day_popupMenu.show();
                break;
            case R.id.hours_spinner:
               PopupMenu hours_popupMenu= new PopupMenu(this,hours_spinner);
                hours_popupMenu.getMenuInflater().inflate(R.menu.hours_menu, hours_popupMenu.getMenu());
                hours_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        hours_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                hours_popupMenu.show();
                break;
            case R.id.minutes_spinner:
               PopupMenu minutes_popupMenu= new PopupMenu(this,minutes_spinner);
                minutes_popupMenu.getMenuInflater().inflate(R.menu.minutes_menu, minutes_popupMenu.getMenu());
                minutes_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        minutes_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                minutes_popupMenu.show();
                break;
            case R.id.AM_PM_spinner:
               PopupMenu AM_PM_popupMenu= new PopupMenu(this,AM_PM_spinner);
                AM_PM_popupMenu.getMenuInflater().inflate(R.menu.am_pm, AM_PM_popupMenu.getMenu());
                AM_PM_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AM_PM_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                AM_PM_popupMenu.show();
                break;
            case R.id.month_spinner:
                PopupMenu month_popupMenu= new PopupMenu(this,month_spinner);
                // The month button shows a name. getNumberOfMonth turns it into a number only when
                // the event is saved.
                month_popupMenu.getMenuInflater().inflate(R.menu.months_menu, month_popupMenu.getMenu());
                month_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        month_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                month_popupMenu.show();
                break;
            case R.id.year_spinner:
                PopupMenu year_popupMenu= new PopupMenu(this,year_spinner);
                // The year title is copied verbatim into the first part of date_time.
                year_popupMenu.getMenuInflater().inflate(R.menu.years_menu, year_popupMenu.getMenu());
                year_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        year_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                year_popupMenu.show();
                break;

            case R.id.save_schedule:
                // The place is the only field validated. The spinner values are taken as whatever
                // text the buttons hold.
                String place_of_main_event=place_et.getText().toString();
                if(place_of_main_event.isEmpty())
                    Toast.makeText(this,"من فضلك ادخل المكان",Toast.LENGTH_LONG).show();
                else{
                // getting values of main event
                String year=year_spinner.getText().toString();
                // If the button text is not one of the twelve names in getNumberOfMonth, the month
                // becomes an empty string and date_time gets two adjacent dashes.
                String month=getNumberOfMonth(month_spinner.getText().toString());
                String day=day_spinner.getText().toString();
                String hour=hours_spinner.getText().toString();
                String minute=minutes_spinner.getText().toString();
                String AM_PM=AM_PM_spinner.getText().toString();

                // Nothing here adds zero padding. For example, month "3", day "7", hour "9" and
                // minute "05" give "<year>-3-7 9:05". The hour stays in 12-hour form, and AM/PM is
                // passed alongside rather than inside this string.
                String date_time=year+"-"+month+"-"+day+" "+hour+":"+minute;
                    Log.i("MDATE_TIME",date_time);
                // confirm, then insert data into DB
                BuildADialogueForInsertingSchedule(date_time,place_of_main_event,AM_PM);
                }
                break;
            case R.id.save_static_schedule:
                // As with the dated event, only the place is required.
                String place_of_static_event=static_place_et.getText().toString();
                if(place_of_static_event.isEmpty())
                    Toast.makeText(this,"من فضلك ادخل المكان",Toast.LENGTH_LONG).show();

                else {
                    String day_name = static_day_name_spinner.getText().toString();
                    String hour_static = static_hours_spinner_btn.getText().toString();
                    String minute_static = static_minutes_spinner.getText().toString();
                    String am_pm_static = static_am_pm_spinner.getText().toString();
                    // confirm, then insert values into DB
                    BuildADialogueForInsertingStaticSchedule(static_place_et.getText().toString(), day_name, hour_static, minute_static, am_pm_static);
                }
                break;
        }

    }
    /**
     * Searches the twelve month names linearly and returns the 1-based position as text, "1" to
     * "12" with no leading zero. It returns an empty string when no name matches exactly.
     */
    private String getNumberOfMonth(String month_name){
        String month_number="";
        String month_text_array[]=new String[]{"يناير","فبراير","مارس","ابريل","مايو","يونيو","يوليو","اغسطس","سبتمبر","اكتوبر","نوفمبر","ديسمبر"};
        for (int i=0;i<month_text_array.length;i++){
            if(month_name.equals(month_text_array[i]))
            {
                // For example, a match at the fourth name gives i = 3 and returns "4"; break stops
                // the search at the first match.
                month_number=String.valueOf(i+1);
                break;
            }
        }

        return month_number;
    }
    /**
     * Asks for confirmation before saving a dated event. The parameters are final so the anonymous
     * button listener can capture them.
     */
    public void BuildADialogueForInsertingSchedule(final String date_time, final String place, final String am_pm)
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Save")
                .setMessage("هل متأكد من هذه البيانات ؟")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    // insert values into DB
                        DB_Connector db= new DB_Connector(AddScheduleActivity.this.getApplicationContext());
                        db.insert_schedule(date_time,place,am_pm);
                        // Only the place is cleared; the spinner selections stay, so the next
                        // entry starts from the same values.
                        place_et.setText("");

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining dismisses the dialog without saving and keeps the entered place.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }})
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
    /**
     * Asks for confirmation before saving a static entry, capturing the five values as final
     * parameters for the listener.
     */
    public void BuildADialogueForInsertingStaticSchedule(final String place,final String day, final String hour,final String minute, final String am_pm)
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Save")
                .setMessage("هل متأكد من هذه البيانات ؟")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // insert values into DB
                        DB_Connector db=new DB_Connector(AddScheduleActivity.this.getApplicationContext());
                        // Unlike the dated event, the static entry's day, hour, minute and AM/PM
                        // go to the database as separate values rather than one composed string.
                        db.insert_static_schedule(place, day, hour, minute, am_pm);
                        // Clearing happens only after the insert, so a cancelled dialog keeps the
                        // entered place.
                        static_place_et.setText("");
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining stores nothing and leaves every field and selection as it was.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }})
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

}
