/*
 * Shows one student's profile and lets them edit it. On creation it reads the user id from the
 * launching intent, fetches the user list from the server and fills the name, phone and
 * appointment views from the row whose id matches, and asks DB_Connector to download the profile
 * image. The edit button opens a dialog prefilled from those views; its OK button checks the
 * appointment, posts the changes, and, if a picture was picked, uploads it as Base64 JPEG. The
 * picked bitmap and the new_uploaded_image flag are the state that the gallery result in
 * onActivityResult passes to the dialog.
 */
package com.example.ashraf.newtest;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileScreen extends AppCompatActivity implements View.OnClickListener{
    /**
     * Both endpoints are built from this base, so changing it moves the select and update requests
     * together.
     */
    static final String DB_URL = "http://quiz-server.example/";
    static final String loginSelectURL = DB_URL + "login_select_user.php";
    static final String updateUserURL = DB_URL + "update_user.php";

    /**
     * Static so every instance of this screen shares one Volley queue; onCreate creates it only
     * while it is still null.
     */
    static RequestQueue requestQueue;
    /**
     * Set from the user_id extra, or -1 when the extra is missing; it picks the matching server
     * row and is the id sent in the update and image requests.
     */
    int intent_user_id;
    Dialog dialog ;
    public static final int UPLOAD_IMAGE_REQUEST = 7;
    /**
     * Screen size in pixels, written in onCreate and read when sizing the profile picture and the
     * dialog's name field.
     */
    public static float SCREEN_WIDTH , SCREEN_HEIGHT;

    ImageView edit_btn , back_btn , upload_btn ;
    TextView day_time_tv , info ;
    TextView s_number_et,first_name_et,last_name_et,p_number_et ;
    ImageView profile_pic;
    Bitmap my_bitmap;
    /**
     * True only after a gallery pick in onActivityResult produced a non-null bitmap that is
     * waiting for upload.
     */
    boolean new_uploaded_image = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x ;
        SCREEN_HEIGHT = size.y;
        intent_user_id = getIntent().getIntExtra("user_id",-1);
        Log.i("MMM1",intent_user_id+"");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        profile_pic = findViewById(R.id.profile_image);

        first_name_et = findViewById(R.id.student_fName_et);
        last_name_et = findViewById(R.id.student_lName_et);
        s_number_et = findViewById(R.id.student_phone_et);
        p_number_et = findViewById(R.id.parent_phone_et);

        back_btn = findViewById(R.id.back_btn);
        edit_btn = findViewById(R.id.edit_btn);

        info = findViewById(R.id.info);
        day_time_tv = findViewById(R.id.day_time_tv);

        String information = "ارقام المحمول تستخدم فى الحالات الاتيه \n" +
                "اولا : سنتصل بك/ى فى حالات تغيبك عن ميعادك لنكون على درايه بالأسباب , وتحديد التبعيات\n" +
                "ثانيا : سنرسل رسائل 'sms' لولى الأمر لاعلامه/ها بمستواك الدراسى من حين لأخر  " ;

        info.setText(information);

        // The request is asynchronous, so the fields it fills keep the layout's text until the
        // reply arrives.
        getUserInformation();

        // Mutates the existing layout params in place to one third of the screen height, e.g. a
        // 1920 pixel screen gives 1920 / 3 = 640.
        profile_pic.getLayoutParams().height = (int) (SCREEN_HEIGHT / 3) ;
        back_btn.setOnClickListener(this);
        dialog = new Dialog(this);
        edit_btn.setOnClickListener(this);
        // Both stored keys select the same default picture, and with neither key present the
        // layout's own image stays.
        SharedPreferences preferences = getSharedPreferences("USER_PREF",MODE_PRIVATE);
        if(preferences.contains("BOSS_KEY")){
            profile_pic.setImageResource(R.drawable.student);
        }else if(preferences.contains("STUDENT_KEY")){
            profile_pic.setImageResource(R.drawable.student);
        }

        // Fall back to the default picture if the profile image fails to load
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                profile_pic.setImageResource(R.drawable.student);
            }
        });
        // Passes the user id, the target view and the resources to DB_Connector.downloadImage to
        // fill profile_pic.
        new DB_Connector(this).downloadImage(intent_user_id,profile_pic,getResources());
    }
    //SELECT INFORMATION .
    private void getUserInformation(){
        // Posts with no JSON body, so nothing identifies the user in the request; matching on
        // user_id happens here in onResponse.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, loginSelectURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("USER");
                    // Scans rows in order and stops at the first whose user_id equals
                    // intent_user_id; if none matches, the views keep their current text.
                    for(int i = 0 ; i < array.length() ; i++){
                        JSONObject object =array.getJSONObject(i);
                        String student_full_name = object.getString("user_name");
                        String student_phone = object.getString("user_phone");
                        String parent_phone = object.getString("user_p_phone");
                        // These values are discarded, but getString still throws JSONException
                        // when the key is absent, which ends the loop and shows the error toast,
                        // so every row must carry both keys.
                        object.getString("ssd");
                        String parent_name = object.getString("user_parent_name");
                        object.getString("user_password");
                        String student_mi3ad_day = object.getString("appointment_day");
                        String student_mi3ad_time = object.getString("appointment_time");
                        int id = object.getInt("user_id");

                        if(intent_user_id == id){
                            Log.i("MMM2",intent_user_id+" .. "+id);
                            first_name_et.setText(student_full_name);
                            last_name_et.setText(parent_name);

                            s_number_et.setText(student_phone);

                            p_number_et.setText(parent_phone);
                            day_time_tv.setText( "  يوم  "+student_mi3ad_day +"  الساعه  "+student_mi3ad_time+"    ");
                            return ;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProfileScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProfileScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }
    //UPDATE INFORMATION .
    private void update_user(final String new_name , final String new_parent_name
            , final String new_number , final String new_parent_number
            , final String day , final String time){

        Log.i("MMMP",""+new_name+" "+new_parent_name+" "+new_number+" "+new_parent_number+" "+intent_user_id);

        // The reply is plain text; only the word updated, after trimming, counts as success, so a
        // trailing newline is tolerated but any other text shows the failure toast.
        StringRequest studentRs = new StringRequest(Request.Method.POST,updateUserURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String string_response) {
                String response = string_response.trim();
                if(response.equals("updated")){
                    Toast.makeText(ProfileScreen.this, "تم تحديث بياناتك بنجاح", Toast.LENGTH_LONG).show();
                    // On success the static RegisterationActivity.Registered flag is set and the
                    // profile views are updated from the sent values rather than fetched again.
                    RegisterationActivity.Registered = true;
                    first_name_et.setText(new_name);
                    last_name_et.setText(new_parent_name);
                    s_number_et.setText(new_number);
                    p_number_et.setText(new_parent_number);
                }else{
                    Toast.makeText(ProfileScreen.this, "لم يتم الحفظ\nتأكد من وجود انترنت", Toast.LENGTH_LONG).show();
                }
                Log.d("MMMResponse" ,"M"+response+"M");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProfileScreen.this, "لقد حدث خطأ في الشبكه . من فضلك اعد المحاوله", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> info = new HashMap<>();
                info.put("user_id",""+intent_user_id);
                info.put("user_name",new_name);
                info.put("user_lastName",new_parent_name);
                info.put("user_phone",new_number);
                info.put("user_pPhone", new_parent_number);
                info.put("day",day);
                info.put("time",time);
                return info;
            }
        };
        requestQueue.add(studentRs);
    }
    //MANAGE CLICKS
    @Override
    public void onClick(View view) {
        // The upload_img case can be reached only after createDialogue has registered this
        // activity as the listener of the dialog's upload button.
        switch (view.getId()){
            case R.id.back_btn :
                finish();
                break;
            case R.id.edit_btn :
                createDialogue();
                break;
            case R.id.upload_img :
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back through onActivityResult.
                startActivityForResult(i,UPLOAD_IMAGE_REQUEST);
                break;

        }
    }
    //DIALOGUE
    public void createDialogue(){
        // Cleared so that an image picked for an earlier dialog is not uploaded again when this
        // one is confirmed.
        new_uploaded_image = false;
        // Setting the content view again inflates fresh views, so every lookup and listener below
        // is redone each time the shared Dialog opens.
        dialog.setContentView(R.layout.edit_profile_dialogue);
        dialog.setTitle("حدث بياناتك ... ");

        final Button hours_spinner = dialog.findViewById(R.id.hours_spinner);
        final Button minutes_spinner = dialog.findViewById(R.id.minutes_spinner);
        final Button AM_PM_spinner = dialog.findViewById(R.id.AM_PM_spinner);
        final Button student_day_et = dialog.findViewById(R.id.student_day_et);

        final EditText f_name =dialog.findViewById(R.id.d_f_name);
        // Full screen width in pixels, taken from the value stored in onCreate.
        f_name.getLayoutParams().width = (int) SCREEN_WIDTH;
        upload_btn = dialog.findViewById(R.id.upload_img);
        upload_btn.setOnClickListener(this);
        // The four editable fields start from what the profile views currently show, whether that
        // came from the fetch or from an earlier successful update.
        f_name.setText(first_name_et.getText());

        final EditText l_name = dialog.findViewById(R.id.d_l_name);
        l_name.setText(last_name_et.getText());

        final EditText number = dialog.findViewById(R.id.d_number);
        number.setText(s_number_et.getText());
        final EditText parent_number = dialog.findViewById(R.id.d_p_number);
        parent_number.setText(p_number_et.getText());
        // Each picker button opens its own popup menu and copies the chosen item's title into its
        // own text; the OK handler later reads those texts as the appointment values.
        student_day_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(ProfileScreen.this,student_day_et);
                menu.getMenuInflater().inflate(R.menu.days_name_menu,menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        student_day_et.setText(item.getTitle());
                        return true;
                    }
                });
                menu.show();
            }
        });

        hours_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(ProfileScreen.this, hours_spinner);
                menu.getMenuInflater().inflate(R.menu.hours_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        hours_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                menu.show();
            }
        });

        minutes_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(ProfileScreen.this, minutes_spinner);
                menu.getMenuInflater().inflate(R.menu.minutes_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        minutes_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                menu.show();
            }
        });

        AM_PM_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(ProfileScreen.this, AM_PM_spinner);
                menu.getMenuInflater().inflate(R.menu.am_pm, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AM_PM_spinner.setText(item.getTitle());
                        return true;
                    }
                });
                menu.show();
            }
        });

        Button ok_btn = dialog.findViewById(R.id.edit_ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do operations after making sure of data
                String new_name = f_name.getText().toString();
                String new_parent_name = l_name.getText().toString();
                String new_number = number.getText().toString();
                String new_parent_number = parent_number.getText().toString();
                String day = student_day_et.getText().toString();
                String hour = hours_spinner.getText().toString();
                String minute = minutes_spinner.getText().toString();
                String am_pm = AM_PM_spinner.getText().toString();
                // Joins the parts as hour:minute followed by the AM/PM text, e.g. 5, 30 and PM
                // give "5:30 PM".
                String time = hour + ":" + minute +  " " +am_pm;

                // Day, hour and minute must be chosen, while the AM/PM text is used as it stands;
                // on failure the handler returns before the update and the image upload, and the
                // dialog stays open.
                if(day.isEmpty() || hours_spinner.getText().toString().isEmpty() || minutes_spinner.getText().toString().isEmpty() ){
                        Toast.makeText(ProfileScreen.this, "ادخل الميعاد", Toast.LENGTH_SHORT).show();
                        return;
                }else{ update_user(new_name, new_parent_name, new_number, new_parent_number, day, time); dialog.dismiss();}

                if(new_uploaded_image){
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Compressed as JPEG at quality 100, then Base64 encoded with the DEFAULT
                    // flag, which breaks the text into lines, and handed to
                    // DB_Connector.uploadImage with the id as a string.
                    my_bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
                    String image64 = Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);
                    new DB_Connector(getApplicationContext()).uploadImage(String.valueOf(intent_user_id),image64);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any result other than RESULT_OK, leaves the picture and the flag
        // unchanged.
        if(resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                // The same circular drawable is shown on the profile picture and on the upload
                // button of the most recently built dialog.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(),bitmap);
                drawable.setCircular(true);
                drawable.setAntiAlias(true);
                profile_pic.setImageDrawable(drawable);
                upload_btn.setImageDrawable(drawable);
                // Kept for the OK handler to compress later, with the flag true only for a
                // non-null bitmap; if decoding throws, both keep their previous values and the
                // confirmation toast still appears.
                my_bitmap = bitmap;
                new_uploaded_image = bitmap != null;
            } catch (Exception e) {
            }
            Toast.makeText(getApplicationContext(), "تم", Toast.LENGTH_LONG).show();
        }
    }


}
