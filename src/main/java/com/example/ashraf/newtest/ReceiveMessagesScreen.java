/*
 * Inbox screen. onCreate shows a progress dialog and calls select_messages, which posts to the
 * messages endpoint, turns each element of the MESSAGE array into a MessageModel and hands the
 * list to MessageRecAdapter with this activity as its long-click listener. A long press opens a
 * yes/no dialog, and yes calls delete_msg with that message's id. A confirmed deletion finishes
 * this activity and starts a new instance, which reloads the list from the server. The single
 * progressDialog is reused for loading and deleting, and every response path dismisses it.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class ReceiveMessagesScreen extends AppCompatActivity implements MessageRecAdapter.LongClickListener {

    RecyclerView recycleMessagesList ;
    ArrayList<MessageModel> messageModelArrayList = new ArrayList<>() ;
    /**
     * Static, so it is shared by every instance, including the fresh one started after a deletion,
     * and built only once.
     */
    static RequestQueue requestQueue ;
    ProgressDialog progressDialog ;
    TextView no_msg_tv ;
    ImageView back_btn;

    //===============  URLs ........
    static final String select_msgs_URL = "http://teacher-api.example/select_msgs.php";
    static final String delete_msgURL = "http://teacher-api.example/delete_msg.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_messages_screen);

        no_msg_tv = findViewById(R.id.no_msg_tv) ;
        back_btn = findViewById(R.id.back_btn) ;
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        recycleMessagesList = findViewById(R.id.recycleMessagesList) ;
        recycleMessagesList.setNestedScrollingEnabled(false);

        progressDialog.setTitle("جارى التحميل");
        progressDialog.setMessage("انتظر من فضلك ... ");
        // The dialog stays up until one of select_messages' callbacks dismisses it.
        progressDialog.show();
        select_messages();
    }

    private void select_messages() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, select_msgs_URL, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("MSGRes",response.toString());
                try {
                    // A reply without a MESSAGE array throws JSONException and is handled as an
                    // empty inbox, showing the no-messages text.
                    JSONArray jsonArray = response.getJSONArray("MESSAGE");

                    for (int i = 0 ; i<jsonArray.length() ; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String msg_id =  jsonObject.getString("msg_id") ;
                        String msg_content = jsonObject.getString("msg_content");
                        String user_id = jsonObject.getString("user_id");
                        String msg_dateTime = jsonObject.getString("msg_dateTime");
                        String user_name = jsonObject.getString("user_name");
                        // Argument order is content, date-time, user id, message id, user name,
                        // which differs from the order the fields are read.
                        MessageModel messageModel = new MessageModel(msg_content,msg_dateTime,user_id,msg_id,user_name);
                        messageModelArrayList.add(messageModel);
                    }

                    // A new adapter is created per response, and it shows this same
                    // messageModelArrayList; LongClick relies on that when it turns a position
                    // into a message id.
                    MessageRecAdapter messageRecAdapter =  new MessageRecAdapter(ReceiveMessagesScreen.this ,messageModelArrayList,getResources());
                    recycleMessagesList.setAdapter(messageRecAdapter);
                    messageRecAdapter.setLongClickListener(ReceiveMessagesScreen.this);
                    recycleMessagesList.setLayoutManager(new LinearLayoutManager(ReceiveMessagesScreen.this));
                  progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ReceiveMessagesScreen.this, "لا توجد رسائل أو خطأ فى الانترنت لديك", Toast.LENGTH_SHORT).show();
                    no_msg_tv.setText("لا توجد رسائل جديده") ;
                    progressDialog.dismiss();



                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(ReceiveMessagesScreen.this, "لا توجد رسائل أو خطأ فى الانترنت لديك", Toast.LENGTH_SHORT).show();
                no_msg_tv.setText("لا توجد رسائل جديده") ;
                progressDialog.dismiss();
            }
        });

        requestQueue.add(jsonObjectRequest);


    }

    @Override
    public void LongClick(View view, int position) {

        Log.i("MSGID",messageModelArrayList.get(position).getMsg_id());
        createDialogueDeleteMsg(messageModelArrayList.get(position).getMsg_id());
    }

    private void createDialogueDeleteMsg( final String msg_id){


        android.support.v7.app.AlertDialog.Builder builder ;
        // From Lollipop on, the platform Material alert theme is applied; older devices use the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder = new android.support.v7.app.AlertDialog.Builder(this ,
                    android.R.style.Theme_Material_Dialog_Alert);
        }else {
            builder = new android.support.v7.app.AlertDialog.Builder(this);
        }
        builder.setMessage("مسح هذه الرساله ؟ ")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog.setMessage("جارى حذف الرساله ...");
                        progressDialog.show();
                        // The progress dialog is shown before the request so it covers the wait;
                        // delete_msg's callbacks dismiss it.
                        delete_msg(msg_id);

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
     * Sends msg_id as a form parameter in a POST and expects a plain-text reply.
     */
    public void delete_msg(final String msg_id) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_msgURL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String flag = response.trim();
                Log.i("MSGID" , flag);
                // The reply is compared after trimming surrounding whitespace, so "deleted\n" also
                // counts as success; any other text is treated as a failed deletion.
                if (flag.equals("deleted")) {

                    Toast.makeText(ReceiveMessagesScreen.this, "تم حذف الرساله ", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    // Finishing and then starting a new instance reloads the list from the server
                    // rather than removing the row locally.
                    ReceiveMessagesScreen.this.finish();
                    startActivity(new Intent(ReceiveMessagesScreen.this, ReceiveMessagesScreen.class)) ;
                } else {

                    Toast.makeText(ReceiveMessagesScreen.this, "لم يتم الحذف\nتأكد من وجود انترنت", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(ReceiveMessagesScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The id goes through Integer.parseInt and back, so it must be numeric: "007" is
                // sent as "7", and a non-numeric id throws NumberFormatException when Volley
                // builds the body.
                params.put("msg_id", ""+Integer.parseInt(msg_id));

                return params;
            }
        };


        requestQueue.add(stringRequest);


    }
}
