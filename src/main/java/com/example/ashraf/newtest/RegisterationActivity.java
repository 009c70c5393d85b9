/*
 * Collects a new student's details on a form, checks them locally, and after a confirmation dialog
 * hands them to DB_Connector.insertUser while a progress dialog is shown. Day, hour, minute and
 * AM/PM are buttons whose text is set from popup menus, and the three time parts are joined into
 * one string. On create, the field widths are sized from the screen width and the fields animate
 * in one after another. Validation messages are gathered into one string and shown together in an
 * error dialog. After submitting, a five-second delayed check closes the screen if the static
 * Registered flag has been set by then.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RegisterationActivity extends AppCompatActivity implements View.OnClickListener{

    //Widgets
    Button register_btn,hours_spinner,minutes_spinner, AM_PM_spinner,student_day_et;
    /**
     * Holds the form fields; nothing in this class reads it after findViewById.
     */
    LinearLayout form_content;
    ImageView back_image;
    RelativeLayout student_time_content;
    TextView title;
    EditText parent_name_et,name,phoneNumber,pPhoneNumber,password , id;

    // Screen size & registration state
    public static int SCREEN_WIDTH ;
    public static int SCREEN_HEIGHT ;
    static boolean INSERTED_SUCCESSFULLY;


    /**
     * Static, so the dialog can be reached without a reference to this activity. It is created
     * anew in each onCreate.
     */
    static ProgressDialog progressdialog;
    /**
     * This class only clears this flag before each submit. The delayed check reads it five seconds
     * later.
     */
    static boolean Registered = false;

            @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration_new);

        // Getting the screen height & width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize reports the usable display area in pixels, which can be smaller than the
        // physical screen when system bars take space.
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;

        //1)  Progress Dialog
        progressdialog = new ProgressDialog(this);
        progressdialog.setTitle("من فضلك انتظر ...");

        //  2) Initializing Widgets
        parent_name_et = findViewById(R.id.parent_name_et);
        name = findViewById(R.id.name_et);
        hours_spinner = findViewById(R.id.hours_spinner);
        minutes_spinner = findViewById(R.id.minutes_spinner);
        AM_PM_spinner = findViewById(R.id.AM_PM_spinner);
        student_day_et = findViewById(R.id.student_day_et);
        phoneNumber = findViewById(R.id.phone_et);
        password = findViewById(R.id.password_et);
        pPhoneNumber = findViewById(R.id.p_phone_et);
        id = findViewById(R.id.id_et);
        register_btn = findViewById(R.id.register_btn);
        form_content = findViewById(R.id.form_content);
        title = findViewById(R.id.title);
        back_image = findViewById(R.id.back_image);
        student_time_content = findViewById(R.id.student_time_content);

        // Adding Animation for each widget
        Animation animation1 = AnimationUtils.loadAnimation(this,R.anim.transition_1sec);
        // The six animations are staggered in 500 ms steps, from 500 ms up to 3000 ms, so the
        // fields appear one after another. animation6 reuses the same resource as animation5 and
        // differs only in duration.
        animation1.setDuration(500);

        Animation animation2 = AnimationUtils.loadAnimation(this,R.anim.transition_2sec);
        animation2.setDuration(1000);

        Animation animation3 = AnimationUtils.loadAnimation(this,R.anim.transition_3sec);
        animation3.setDuration(1500);

        Animation animation4 = AnimationUtils.loadAnimation(this,R.anim.transition_4sec);
        animation4.setDuration(2000);

        Animation animation5 = AnimationUtils.loadAnimation(this,R.anim.transition_5sec);
        animation5.setDuration(2500);

        Animation animation6 = AnimationUtils.loadAnimation(this,R.anim.transition_5sec);
        animation6.setDuration(3000);

        name.startAnimation(animation1);
        parent_name_et.startAnimation(animation2);
        password.startAnimation(animation3);
        phoneNumber.startAnimation(animation4);
        pPhoneNumber.startAnimation(animation5);
        id.startAnimation(animation6);

        // 3) Setting dynamic width of the button, the fields and the time content
        ViewGroup.LayoutParams registration_button_LayoutParams = register_btn.getLayoutParams();
        // SCREEN_WIDTH/2 is integer division, done before the multiply. For example, a width of
        // 1081 gives 540, so the button gets 648 px and each field below gets 810 px. The params
        // objects are changed in place before the first layout pass.
        registration_button_LayoutParams.width = (int) (1.2* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams name_layoutParams = name.getLayoutParams();
        name_layoutParams.width = (int) (1.5* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams student_day_layoutParams = student_day_et.getLayoutParams();
        student_day_layoutParams.width = (int) (1.5* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams passworrd_layoutParams = password.getLayoutParams();
        passworrd_layoutParams.width = (int) (1.5* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams p_phone_layoutParams = pPhoneNumber.getLayoutParams();
        p_phone_layoutParams.width = (int) (1.5* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams s_phonr_layoutParams = phoneNumber.getLayoutParams();
        s_phonr_layoutParams.width = (int) (1.5* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams p_name_layoutParams = parent_name_et.getLayoutParams();
        p_name_layoutParams.width = (int) (1.5* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams id_layoutParams = id.getLayoutParams();
        id_layoutParams.width = (int) (1.5* (SCREEN_WIDTH/2));
        ViewGroup.LayoutParams content_layoutParams = student_time_content.getLayoutParams();
        // The time row spans the full screen width.
        content_layoutParams.width = SCREEN_WIDTH;

        //4) Listeners
        register_btn.setOnClickListener(this);
        back_image.setOnClickListener(this);
        student_day_et.setOnClickListener(this);
        hours_spinner.setOnClickListener(this);
        minutes_spinner.setOnClickListener(this);
        AM_PM_spinner.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // 1) Back to main page
            case R.id.back_image:
                finish();
                break;

            // Registering a new student
            case R.id.register_btn :

                String string_name = name.getText().toString();
                String string_parent_name = parent_name_et.getText().toString();
                String string_phone = phoneNumber.getText().toString();
                String string_p_phone = pPhoneNumber.getText().toString();
                String string_password = password.getText().toString();
                String string_student_day = student_day_et.getText().toString();
                // Joins the three button texts with ":" and a space. For example, 10, 30 and AM
                // give "10:30 AM". The time is not validated, so it carries whatever the buttons
                // currently show.
                String string_student_time = hours_spinner.getText().toString() + ":"+ minutes_spinner.getText().toString() +" "+AM_PM_spinner.getText().toString();
                String string_id = id.getText().toString();
                // Each failed check appends its own line, so several problems are reported in one
                // dialog.
                String errors ="";

                // Checking if any of the fields is empty
                if(string_name.isEmpty() || string_parent_name.isEmpty() || string_id.isEmpty() || string_password.isEmpty() || string_phone.isEmpty() || string_p_phone.isEmpty()){
                    errors += "يجب عليك ملئ جميع البيانات\n";
                }
                // Checking the syntax of the Student ID
                if(string_id.length() <14 || string_id.length() >14){
                    errors += "  الرقم القومى غير صحيح يجب ان يكون 14 رقم\n";
                }
                // Checking for the password length
                if(string_password.length() < 5 ){
                    errors += "كلمة المرور قليلة عن الحد\n";
                }
                // Checking the length of the phone number & Parent phone
                if(string_phone.length() != 11  ){
                    errors +=  "رقم المحمول يجب ان يكون 11 رقم\n";
                }
                // The parent number may have 11 characters (mobile) or 8 (landline); for example,
                // 10 characters fails.
                if(string_p_phone.length() !=11 && string_p_phone.length() !=8 ){
                    errors += "رقم محمول الوالد يجب ان يكون 11 رقم او 8 ارقام اذا كان منزلى \n";
                }


                // Cheching if the user selects the day of the week
                if(string_student_day.isEmpty()){
                    errors += "من فضلك ادخل اليوم\n";
                }
                // Checking that the phone numbers and the ID contain digits only
                try {
                    Long.parseLong(string_p_phone);
                    Long.parseLong(string_phone);
                    Long.parseLong(string_id);
                }catch (NumberFormatException e){
                    errors += "ارقام المحمول والرقم القومى لا يقبلو حروف\n";
                }
                // Showing errors
                if(!errors.isEmpty()){
                    // Nothing is sent when any check fails; the user fixes the form and presses
                    // register again.
                    ErrorDialogue(errors);
                } else {
                    // Here means that the student didn't got an error in any of the fields
                    BuildADialogueForInsertingUserInformation(string_name , string_parent_name , string_id ,string_password ,string_phone ,string_p_phone,string_student_day,string_student_time);
                }
                break;

          // A default placed among the cases does not affect matching, since Java matches case
          // labels wherever they sit. Ids without a case do nothing.
          default:
          break;
            case R.id.student_day_et:
                // The popup is anchored to the day button and fills it from the days menu
                // resource. A chosen item's title becomes the button text, which the register
                // check reads back.
                PopupMenu popupMenu = new PopupMenu(this,student_day_et);
                popupMenu.getMenuInflater().inflate(R.menu.days_name_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        student_day_et.setText(item.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
                break;

            case R.id.hours_spinner:
                // The hour, minute and AM/PM popups below work the same way. Each sets its own
                // button's text, and those texts form string_student_time.
                PopupMenu hours_popupMenu = new PopupMenu(this,hours_spinner);
                hours_popupMenu.getMenuInflater().inflate(R.menu.hours_menu,hours_popupMenu.getMenu());
                hours_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        hours_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                hours_popupMenu.show();
                break;

            case R.id.minutes_spinner:
                PopupMenu minutes_popupMenu = new PopupMenu(this,minutes_spinner);
                minutes_popupMenu.getMenuInflater().inflate(R.menu.minutes_menu,minutes_popupMenu.getMenu());
                minutes_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        minutes_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                minutes_popupMenu.show();
                break;

            case R.id.AM_PM_spinner:
                PopupMenu AM_PM_popupMenu = new PopupMenu(this,AM_PM_spinner);
                AM_PM_popupMenu.getMenuInflater().inflate(R.menu.am_pm,AM_PM_popupMenu.getMenu());
                AM_PM_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AM_PM_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                AM_PM_popupMenu.show();
                break;
        }
    }

    //Creating a dialogue In order to make Sure that the values that the user entered is correct
    public void BuildADialogueForInsertingUserInformation(final String f_name, final String l_name, final String SSD, final String pass, final String phone_number,final String parent_number,final String day,final String time){
        // On API 21 and above the dialog uses the platform Material alert theme; older versions
        // use the default AlertDialog theme.
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder= new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);

        } else {

            builder = new AlertDialog.Builder(this);

        }
        builder.setTitle("Save")
                .setMessage("هل متأكد من هذه البيانات ؟")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is shown here; DB_Connector dismisses it when the backend answers.
                        progressdialog.show();
                        // Cleared before the insert, so a true value left from an earlier submit
                        // cannot close the screen on this attempt.
                        Registered = false;
                        // insertUser receives the password before the ID, the reverse of this
                        // method's own parameter order. Keep that order in mind if either
                        // signature changes.
                        new DB_Connector(getApplicationContext()).insertUser(f_name,l_name,pass,SSD,phone_number,parent_number,day,time);

                        // Created inside a click callback on the main thread, so the runnable runs
                        // on the main looper.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is checked once, after five seconds. If it is still
                                // false, this runnable does nothing and the screen stays open.
                                if(Registered){
                                    progressdialog.dismiss();
                                    finish();
                                }
                            }
                        },5000);

                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Choosing no only closes the dialog and leaves the form as entered.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
    // Displaying the errors to the user
    public void ErrorDialogue(String error_message){
        // The theme is chosen by API level in the same way as in the confirmation dialog.
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder= new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);

        } else {

            builder = new AlertDialog.Builder(this);

        }
        builder.setTitle("Error")
                .setMessage("خطأ : \n"+ error_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // The positive button only closes the dialog; the form keeps its values for
                    // correction.
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .setIcon(android.R.drawable.stat_notify_error)
                .show();
    }


}
