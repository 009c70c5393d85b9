/*
 * Lets a user read the latest admin message and send their own. onCreate reads user_id and
 * user_name from the launching intent, builds the shared queue and the progress dialog, and
 * fetches the admin text with a POST. Tapping send checks that the text is non-empty and stamps
 * the current time through getTimeAndDate. If the intent supplied both user values, it then shows
 * the dialog and hands the message to DB_Connector.insert_msg. The back button just finishes the
 * activity.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessagesScreen extends AppCompatActivity implements View.OnClickListener {

    ImageView  back_btn ;
    Button send_new_msg_btn;
    EditText msg_area;
    TextView message_for_all_students;
    LinearLayout send_msg_content;
    /**
     * Shared by every instance and created once, on the first onCreate, from that activity's
     * context.
     */
    static RequestQueue requestQueue ;
    final String selectOneMsgURL = "http://app-backend.example/select_one_msg.php";
    /**
     * Static, as DB_Connector reads it; released in onDestroy. It is shown when a message is sent
     * and is not dismissed anywhere in this class.
     */
    static ProgressDialog progressDialog ;
    String message_date_time ;
    String  user_name = null;
    int user_id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(SendMessagesScreen.this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("انتظر من فضلك");
        progressDialog.setMessage("جارى ارسال الرسالة ... ");

        // -1 and null mark a missing extra, and onClick will not send while either one is missing.
        user_id = getIntent().getIntExtra("user_id",-1) ;
        user_name = getIntent().getStringExtra("user_name") ;
        message_date_time =  null ;

        message_for_all_students = findViewById(R.id.message_for_all_students);
        send_new_msg_btn = findViewById(R.id.send_new_msg);
        msg_area = findViewById(R.id.msg_area);
        send_msg_content = findViewById(R.id.send_msg_content);

        back_btn = findViewById(R.id.back_btn);

        // The message box is half as tall as the width recorded by StudentScreen, so 1080 px wide
        // gives 540 px.
        msg_area.getLayoutParams().height = (int) (StudentScreen.SCREEN_WIDTH / 2);

        back_btn.setOnClickListener(this);
        send_new_msg_btn.setOnClickListener(this);

        getAdminMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
    }

    private void getAdminMessage() {

        // Posts with no body, and the reply must hold a MESSAGE array whose items each carry a
        // content string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, selectOneMsgURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray msg = response.getJSONArray("MESSAGE");

                            // Every item overwrites the same TextView, so only the last one stays.
                            // With three items the third is shown, and with none the layout's own
                            // text remains.
                            for (int i = 0; i < msg.length(); i++) {
                                JSONObject jsonObject = msg.getJSONObject(i);
                                String message = jsonObject.getString("content");
                                message_for_all_students.setText(message);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, so the text view keeps whatever it showed
                    // before.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.send_new_msg:

                String msg_txt = msg_area.getText().toString();
                if (!msg_txt.isEmpty()) {

                    getTimeAndDate();

                    // getTimeAndDate always leaves a non-null string here, so in practice this
                    // check waits on the two intent extras.
                    if (( message_date_time != null ) && ( user_id != -1)  && (user_name != null)){
                        progressDialog.show();
                        Log.i("TIMEMMM",""+message_date_time);
                        new DB_Connector(this).insert_msg(msg_txt, message_date_time, user_id, user_name);
                    }

                } else
                    Toast.makeText(this, "ادخل رسالتك أولا", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Builds a timestamp of the form year-month-day hours:minutes:00 from Date.toString(). That
     * text has the fixed layout EEE MMM dd HH:mm:ss zzz yyyy, which puts the day name at 0-3, the
     * month name at 4-7, the day of month at 8-10, the hours at 11-13 and the minutes at 14-16.
     * Seconds are always written as 00.
     */
    private void getTimeAndDate() {

        Date currentTime = new Date();
        String newFormat = currentTime.toString();
        String day = newFormat.substring(0, 3);
        String arabic_day = null;
        // english_days and arabic_days are read as parallel arrays, and the loop runs to the
        // length of arabic_days.
        for (int i = 0; i < getResources().getStringArray(R.array.arabic_days).length; i++) {
            if (day.equals(getResources().getStringArray(R.array.english_days)[i])) {
                arabic_day = getResources().getStringArray(R.array.arabic_days)[i];
            }
        }
        String month = newFormat.substring(4, 7);
        String month_num = null;
        // The month abbreviation maps to the entry of months_number at the same index. If nothing
        // matches, month_num stays null and the text null ends up in the result.
        for (int i = 0; i < getResources().getStringArray(R.array.months_name).length; i++) {
            if (month.equals(getResources().getStringArray(R.array.months_name)[i])) {
                month_num = getResources().getStringArray(R.array.months_number)[i];
            }
        }

        String date_only = newFormat.substring(8, 10);
        String hoursSub = newFormat.substring(11, 13);
        String minsSub = newFormat.substring(14, 16);


        // The year comes from Calendar because in the toString text it follows the zone name,
        // whose length varies.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

         Log.i("TIMEMMMY",""+year);
               Log.i("TIMEMMMD",""+newFormat);
        message_date_time =  year+"-"+ month_num +"-"+date_only+" "+hoursSub+":"+minsSub+":00" ;

    }
}
