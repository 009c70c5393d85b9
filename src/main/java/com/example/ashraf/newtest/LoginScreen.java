/*
 * Logs in a student or the boss. onCreate stores the screen width, sizes the two fields to three
 * quarters of it and reads the login type. onClick checks that both fields are filled and then
 * calls loginBoss or loginStudent. A student is checked on the device against the full "USER"
 * array the server returns; the boss is checked by the server. On success the matching keys are
 * written to "USER_PREF" before openHome replaces this screen with StudentScreen.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login of a student (checked against the users list) or of the boss (checked by the server),
 * chosen by the "LOGIN" extra. A successful login is kept in "USER_PREF" and opens StudentScreen.
 */
public class LoginScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Base for both login scripts below.
     */
    static final String DB_URL = "http://quiz-server.example/";
    static final String loginSelectURL = DB_URL + "login_select_user.php";
    static final String loginBossURL = DB_URL + "login_boss.php";

    EditText phone_et, password_et;
    Button login_btn;
    TextView forget_password_tv;
    RequestQueue requestQueue;
    String login_type;
    /**
     * Public and static; it stays 0 until this screen's onCreate runs.
     */
    public static int SCREEN_WIDTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width of the default display in pixels.
        SCREEN_WIDTH = size.x;

        // Any value other than "boss", including a missing extra (null), takes the student path.
        login_type = getIntent().getStringExtra("LOGIN");
        requestQueue = Volley.newRequestQueue(this);

        phone_et = findViewById(R.id.phone_et);
        password_et = findViewById(R.id.password_et);
        login_btn = findViewById(R.id.login_btn);
        forget_password_tv = findViewById(R.id.forget_password_tv);

        // 1.5 × (width / 2) is three quarters of the width, e.g. 1080 px gives 810 px.
        phone_et.getLayoutParams().width = (int) (1.5 * (SCREEN_WIDTH / 2f));
        password_et.getLayoutParams().width = (int) (1.5 * (SCREEN_WIDTH / 2f));

        // Only a student can reset the password
        if ("boss".equals(login_type)) {
            forget_password_tv.setVisibility(View.GONE);
        }
        login_btn.setOnClickListener(this);
        forget_password_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_tv:
                startActivity(new Intent(LoginScreen.this, ForgetPasswordScreen.class));
                break;
            case R.id.login_btn:
                String phone = phone_et.getText().toString();
                String password = password_et.getText().toString();
                // Only fully empty fields are rejected; spaces pass the check.
                if (phone.isEmpty() || password.isEmpty()) {
                    Toast.makeText(this, "ادخل جميع البيانات", Toast.LENGTH_SHORT).show();
                } else if ("boss".equals(login_type)) {
                    loginBoss(phone, password);
                } else {
                    loginStudent(phone, password);
                }
                break;
        }
    }

    // Looks for the student whose phone and password match among all the users
    private void loginStudent(final String phone, final String password) {
        // A null body makes the script return the whole users list, which is searched below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, loginSelectURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("USER");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Exact, case-sensitive matches on both strings, with no trimming.
                        if (phone.equals(object.getString("user_phone")) && password.equals(object.getString("user_password"))) {
                            SharedPreferences.Editor editor = getSharedPreferences("USER_PREF", MODE_PRIVATE).edit();
                            editor.putString("STUDENT_KEY", "student");
                            editor.putInt("STUDENT_ID", object.getInt("user_id"));
                            editor.putString("STUDENT_NAME", object.getString("user_name"));
                            // commit writes synchronously, so the preferences are saved before
                            // openHome starts the next screen.
                            editor.commit();
                            openHome();
                            // Stops at the first match, so the error Toast below shows only when
                            // no user matched.
                            return;
                        }
                    }
                    Toast.makeText(LoginScreen.this, "رقم المحمول او كلمة المرور غير صحيحه", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A malformed reply only logs the trace; the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    // The server answers "boss" when the phone and password are the boss's
    private void loginBoss(final String phone, final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, loginBossURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Trimmed so trailing whitespace from the script does not fail the match.
                if (response.trim().equals("boss")) {
                    SharedPreferences.Editor editor = getSharedPreferences("USER_PREF", MODE_PRIVATE).edit();
                    // Only BOSS_KEY is written; the student keys are left as they were.
                    editor.putString("BOSS_KEY", "boss");
                    editor.commit();
                    openHome();
                } else {
                    Toast.makeText(LoginScreen.this, "رقم المحمول او كلمة المرور غير صحيحه", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields with the POST.
                Map<String, String> params = new HashMap<>();
                params.put("boss_phone", phone);
                params.put("boss_password", password);
                return params;
            }
        };
        requestQueue.add(request);
    }

    private void openHome() {
        startActivity(new Intent(LoginScreen.this, StudentScreen.class));
        // Finishing removes the login screen, so Back from StudentScreen does not return to it.
        finish();
    }
}
