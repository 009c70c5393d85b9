/*
 * Shows every user returned by the server in a list. A long press on a row opens actions to
 * contact or delete that user, but only when the preferences hold the boss key. onCreate shows the
 * progress dialog and calls selectUSER, whose Volley response fills userModelArrayList and only
 * then builds the adapter. Later handlers read that list by position or by id. A long press goes
 * through createDialog to createContactDialog or deleteDialog, and a confirmed delete posts to the
 * server and, on success, restarts the activity so the list is fetched again.
 */
package com.example.ashraf.newtest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's long-click listener once the list has loaded, so row presses arrive
 * in LongClick with the row position.
 */
public class AllUsersActivity extends AppCompatActivity implements AllUsersRecAdapter.LongClickListener {

    RecyclerView users_recyclerView;
    ImageView back_btn;
    /**
     * Filled only by the selectUSER response. The same list instance is passed to the adapter, so
     * positions match the rows, and createContactDialog searches it by user id.
     */
    ArrayList<UserModel> userModelArrayList;

    // Variables delete user
    Dialog dialog;
    /**
     * Static, so one Volley queue is created by the first instance and reused by later ones,
     * including the instance started after a delete.
     */
    static RequestQueue requestQueue;
    /**
     * Shared by loading and deleting: each path sets its own title before show, and every success,
     * failure or error callback dismisses it.
     */
    ProgressDialog progressDialog;

    // Variables to contact the user
    Dialog contact_dialog;

    /**
     * Base address that the endpoint constants below append script names to.
     */
    static final String DB_URL = "http://api-host.example/";


    ListView allUsersLV;

    static final String deleteUserURL = DB_URL + "delete_user.php";
    static final String loginSelectURL = DB_URL + "login_select_user_dahabi.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_users);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("انتظر من فضلك ...");

        // Created only when no earlier instance has made the queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        userModelArrayList = new ArrayList<>();

        users_recyclerView = findViewById(R.id.users_recyclerView);
        users_recyclerView.setNestedScrollingEnabled(false);
        back_btn = findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Reused for each long press; createDialog replaces its content every time it is opened,
        // and contact_dialog is reused the same way.
        dialog = new Dialog(this);
        contact_dialog = new Dialog(this);


        try {
            progressDialog.setTitle("جارى تحميل الصفحه");
            // The dialog stays up until selectUSER's success or error callback dismisses it.
            progressDialog.show();
            selectUSER();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Enqueues a POST with no body to loginSelectURL. The reply is read as an object whose "USER"
     * array holds one object per user, and each becomes a UserModel appended to
     * userModelArrayList. Adapter setup happens inside the callback because the list is only
     * complete there.
     */
    public void selectUSER() throws JSONException {


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                loginSelectURL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A missing "USER" key throws here and lands in the catch, leaving the list
                    // empty.
                    JSONArray jsonArray = response.getJSONArray("USER");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        // getString and getInt throw on a missing key, so one incomplete entry
                        // stops the loop while the entries before it stay in the list.
                        String user_name = jsonObject.getString("user_name");
                        String user_number = jsonObject.getString("user_phone");
                        String user_p_number = jsonObject.getString("user_p_phone");
                        jsonObject.getString("ssd");
                        String user_parent_name = jsonObject.getString("user_parent_name"); // Student Parent
                        jsonObject.getString("user_password");
                        int user_id = jsonObject.getInt("user_id");

                        UserModel userModel = new UserModel(user_name, user_parent_name, user_id, user_number, user_p_number);

                        userModelArrayList.add(userModel);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AllUsersActivity.this, "خطأ فى الانترنت", Toast.LENGTH_SHORT).show();
                }

                // Runs after the try whether or not parsing failed, so rows parsed before an error
                // are still shown. For example, if the third entry lacks "user_phone", two rows
                // appear along with the error toast.
                AllUsersRecAdapter adapter = new AllUsersRecAdapter(AllUsersActivity.this,userModelArrayList,getResources());
                users_recyclerView.setAdapter(adapter);
                // The activity becomes the listener only after the data has loaded; before that
                // there are no rows to press.
                adapter.setLongClickListener(AllUsersActivity.this);
                users_recyclerView.setLayoutManager(new LinearLayoutManager(AllUsersActivity.this));

                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the list stays empty and no adapter is attached.
                Toast.makeText(AllUsersActivity.this, "خطأ فى الانترنت", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        });


            requestQueue.add(jsonObjectRequest);



    }

    /**
     * Opens the action dialog only when the "USER_PREF" preferences contain "BOSS_KEY"; only the
     * key's presence is checked, not its value. Without it, a long press does nothing. position
     * indexes userModelArrayList, which matches the adapter rows.
     */
    @Override
    public void LongClick(View view, int position) {

        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF",MODE_PRIVATE);

        if(sharedPreferences.contains("BOSS_KEY")) {

            createDialog(userModelArrayList.get(position).getUser_id());

        }

    }


    /**
     * Loads the two-icon layout into the reused dialog. Both click handlers capture the final
     * user_id, so the message icon and the delete icon act on the pressed user.
     */
    private void createDialog(final int user_id) {

        dialog.setContentView(R.layout.delete_msg_users);

        final ImageView delete_user_imgV = dialog.findViewById(R.id.delete_user);
        ImageView sms_user_imgV = dialog.findViewById(R.id.sms_user);

        sms_user_imgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createContactDialog(user_id);
            }
        });


        delete_user_imgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MMKK" ,""+user_id);
                // Deletion waits for confirmation in deleteDialog; nothing is sent from this
                // click.
                deleteDialog(user_id);
            }

        });





        dialog.show();



    }


    /**
     * Asks for confirmation. Only the positive button shows the progress dialog and calls
     * delete_user; the negative one closes the alert with no request.
     */
    public void deleteDialog(final int user_id) {

        AlertDialog.Builder builder;
        // The Material alert theme is passed only on Lollipop and later; older versions use the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage("متأكد من هذه الخطوه ؟ ")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete

                        progressDialog.setTitle("جارى حذف الطالب ");
                        progressDialog.show();
                        delete_user(user_id);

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

    /**
     * Fills the number fields from the first entry in userModelArrayList with a matching user_id,
     * then wires the call and SMS buttons, which read those fields when tapped. If no entry
     * matches, the fields keep whatever the layout set.
     */
    private void createContactDialog(int user_id) {

        contact_dialog.setContentView(R.layout.sms_call_users);
        final TextView user_number = contact_dialog.findViewById(R.id.user_number);
        final TextView user_p_number = contact_dialog.findViewById(R.id.user_p_number);

        ImageView call_student = contact_dialog.findViewById(R.id.call_student);
        ImageView call_parent = contact_dialog.findViewById(R.id.call_parent);

        ImageView sms_student = contact_dialog.findViewById(R.id.sms_student);
        ImageView sms_parent = contact_dialog.findViewById(R.id.sms_parent);

        final TextView msg_tv = contact_dialog.findViewById(R.id.msg_tv);

        int size = userModelArrayList.size();

        // Linear search that stops at the first match, so with repeated ids the earliest entry
        // wins.
        for(int i=0; i<size; i++){

            if(user_id == userModelArrayList.get(i).getUser_id()){
                user_number.setText(userModelArrayList.get(i).getUser_number());
                user_p_number.setText(userModelArrayList.get(i).getUser_p_number());
                break;

            }
        }



        call_student.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in, and the user places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user_number.getText().toString()));
                startActivity(intent);
            }
        });



        call_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user_p_number.getText().toString()));
                startActivity(intent);
            }
        });


        sms_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String msg_contents = msg_tv.getText().toString();

                // An empty message only shows a toast. Otherwise the SMS app opens on an "sms:"
                // URI for the student's number, with the text passed as the "sms_body" extra.
                if(msg_contents.isEmpty()){
                    Toast.makeText(AllUsersActivity.this, "من فضلك ادخل رسالتك", Toast.LENGTH_SHORT).show();
                }else {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + user_number.getText().toString()));
                    sendIntent.putExtra("sms_body", msg_contents);
                    startActivity(sendIntent);

                }


            }
        });


        sms_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String msg_contents = msg_tv.getText().toString();

                // Same check as the student button, but the message goes to the parent number
                // field.
                if(msg_contents.isEmpty()){
                    Toast.makeText(AllUsersActivity.this, "من فضلك ادخل رسالتك", Toast.LENGTH_SHORT).show();
                }else {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + user_p_number.getText().toString()));
                    sendIntent.putExtra("sms_body", msg_contents);
                    startActivity(sendIntent);

                }
            }
        });


        contact_dialog.show();


    }

    /**
     * Posts user_id as a form parameter to deleteUserURL. The reply is trimmed and compared to
     * "deleted"; any other text counts as failure.
     */
    public void delete_user(final int user_id){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, deleteUserURL,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        String response_trimmed = response.trim();
                        Log.i("MMKK", response_trimmed);
                        // For example, "deleted\n" trims to "deleted" and succeeds, while
                        // "Deleted" fails because equals is case-sensitive.
                        if (response_trimmed.equals("deleted")) {
                            Toast.makeText(AllUsersActivity.this, "تم حذف الطالب ", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // Finishing and starting a fresh instance reloads the list from the
                            // server, so the deleted user disappears without the local list being
                            // edited.
                            finish();
                            startActivity(new Intent(AllUsersActivity.this,AllUsersActivity.class));


                        } else {

                            Toast.makeText(AllUsersActivity.this, "لم يتم الحذف\nتأكد من وجود انترنت", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();

                        }
                    }
                },


                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AllUsersActivity.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();

                // Sent as a string, so id 42 becomes "42".
                parameters.put("user_id", "" + user_id);

                return parameters;
            }


        };

        requestQueue.add(stringRequest);
    }


}
