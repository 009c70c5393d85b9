/*
 * Lists videos fetched from a server and lets a user whose preferences hold BOSS_KEY add or delete
 * them. onCreate measures the screen, builds the shared dialogs and request queue, and then calls
 * getVideos. getVideos POSTs to select_videoURL, turns the returned JSON into Video objects and
 * hands them to a VideosRecyclerAdapter. A tap on a row opens PlayingVideosScreen with that
 * video's id and title; for a boss, a long press asks for confirmation and then calls
 * delete_video. Adding a video and a successful delete both finish this activity and start it
 * again, so onCreate reloads the list.
 */
package com.example.ashraf.newtest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosListScreen extends AppCompatActivity implements View.OnClickListener ,VideosRecyclerAdapter.LongClickListener {
    ImageView add_video,back_btn;
    /**
     * Display size in pixels, written in onCreate and read when the add dialog sizes its fields;
     * being static, the last screen created sets it.
     */
    public static float SCREEN_WIDTH,SCREEN_HEIGHT;
    /**
     * Rebuilt in each onCreate; create_adding_dialoge replaces its content view every time it
     * opens, so each opening starts with empty fields.
     */
    static Dialog add_video_dialog;
    ArrayList<Video> videoArrayList;
    RecyclerView videos_recyclerView;
    VideosRecyclerAdapter videosRecyclerAdapter;
    /**
     * The select endpoint must answer with a JSON object, while the delete endpoint is read as
     * plain text in delete_video.
     */
    public  static final String select_videoURL="http://videos-api.example/select_video.php";
    public  static final String delete_videoURL="http://videos-api.example/delete_video.php";
    /**
     * One progress dialog is shared by loading, adding and deleting; each request callback checks
     * isShowing before dismissing it, so dismissing twice does no harm.
     */
    static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list_screen);
//Get the screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display width (x) and height (y) in pixels.
        display.getSize(size);
        SCREEN_WIDTH=size.x;
        SCREEN_HEIGHT=size.y;

//Intialize Adding_New_Video_dialog
        add_video_dialog=new Dialog(this);

//Initializing Android_Network_Volley_request_queue
        if(requestQueue==null) requestQueue=Volley.newRequestQueue(this);
//Initializing progressDialog instance
        progressDialog=new  ProgressDialog(this);
//Intializing buttons
        add_video= findViewById(R.id.add_video);
        back_btn= findViewById(R.id.back_btn);
        // The back button is always wired, while the add button is wired only for a boss below.
        back_btn.setOnClickListener(this);
//Check if the user is a boss
        SharedPreferences preferences=getSharedPreferences("USER_PREF",MODE_PRIVATE);
        // Only the presence of BOSS_KEY is tested, not its value; without it add_video keeps its
        // layout visibility and gets no listener, so the add_video case in onClick cannot be
        // reached from it.
        if(preferences.contains("BOSS_KEY"))
        {
            add_video.setVisibility(View.VISIBLE);
            add_video.setOnClickListener(this);
        }

//Get videos from the server
    videoArrayList=new ArrayList<Video>();
        // The dialog is shown before the request starts, and getVideos dismisses it on success, on
        // a JSON error and on a network error.
        progressDialog.setTitle("جارى التحميل  ");
        progressDialog.setMessage("انتظر من فضلك ... ");
        progressDialog.show();

        getVideos();
    }
//Oncreate end

    @Override
    public void onClick(View v)
    {
        // Both buttons share this listener, so the view id chooses the action.
        switch(v.getId())
        {
//Close the activity
            case R.id.back_btn:
                finish();
                break;
//The boss wants to add new video
            case R.id.add_video:
                create_adding_dialoge();
                break;
        }
    }
//Onclick end

//The boss wants to add new video
    private  void create_adding_dialoge()
    {
        // Setting the content view inflates a fresh layout, so the findViewById calls below must
        // come after it.
        add_video_dialog.setContentView(R.layout.add_video_layout);

//Vars for getting video information
        final EditText video_id_et=add_video_dialog.findViewById(R.id.video_id_et) ;
        final EditText video_name=add_video_dialog.findViewById(R.id.video_name);
//Add new video button
        Button add_video_btn=add_video_dialog.findViewById(R.id.add_video_btn);

//Setting widths and heights for the items
        video_id_et.getLayoutParams().width=(int)(1.5*(VideosListScreen.SCREEN_WIDTH/2));
        // Both EditTexts get 1.5 × (W / 2) = 0.75 W and the button gets W / 2; on a 1080 px wide
        // screen that is 810 px and 540 px.
        video_name.getLayoutParams().width=(int)(1.5*(VideosListScreen.SCREEN_WIDTH/2));
        add_video_btn.getLayoutParams().width=(int)(VideosListScreen.SCREEN_WIDTH/2);

        add_video_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both fields must hold text; otherwise the second toast asks for all data and
                // nothing is sent.
                if(!video_id_et.getText().toString().isEmpty() && !video_name.getText().toString().isEmpty())
                {
//Get only video id part: the 11 characters after "v=", a "/" or nothing, before any parameters or "/"
                    Matcher video_id_matcher=Pattern.compile("(?:v=|/|^)([\\w-]{11})(?:[?&#/]|$)").matcher(video_id_et.getText().toString());
                    if(video_id_matcher.find())
                    {
                        // Group 1 is only the 11 id characters, without the "v=" or "/" before
                        // them or the separator after them.
                        String video_id=video_id_matcher.group(1);
                        Log.i("LINK_MMM",video_id);

                        String video_name_string=video_name.getText().toString();
                        progressDialog.setTitle("جارى اضافة الفيديو ");
                        progressDialog.setMessage("انتظر من فضلك ... ");
                        progressDialog.show();
                        DB_Connector db_connector=new DB_Connector(VideosListScreen.this);
                        // The video is stored through DB_Connector with its name and the extracted
                        // id; this method does not wait for a result from that call.
                        db_connector.insert_video(video_name_string, video_id);

                        // After a fixed 2000 ms, both dialogs close and the activity restarts so
                        // the list is fetched again; this happens whether or not the insert has
                        // finished by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                if(progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                                add_video_dialog.dismiss();
                                finish();
                                startActivity(new Intent(VideosListScreen.this,VideosListScreen.class));
                            }
                        },2000);

                    }
                    else
                    {
                        // Reached when the text holds no 11-character run of word characters or
                        // dashes with a valid boundary on each side.
                        Toast.makeText(VideosListScreen.this,"من فضلك ادخل رابط فيديو صحيح",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(VideosListScreen.this,"من فضلك ادخل جميع البيانات",Toast.LENGTH_SHORT).show();
                }

            }
        });

//Show the dialog
        add_video_dialog.show();

    }
//Create_adding_dialoge end

//Getting videos from the server
static RequestQueue requestQueue;
    /**
     * requestQueue is static and is created only while it is null, so every later instance of this
     * screen, including the ones restarted after an add or a delete, reuses the first queue.
     * getVideos appends to videoArrayList, so each call adds to whatever the list already holds.
     */
    public void getVideos()
    {
        // POST with a null JSON body; the server must reply with an object, or the error listener
        // runs.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, select_videoURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try {
                    Log.i("NEWMMM", response.toString());
                    Log.i("NEWMMM",select_videoURL);
                    // The reply must look like
                    // {"VIDEO":[{"video_name":…,"video_url_id":…,"id":…},…]}; an empty array gives
                    // an empty list with no error.
                    JSONArray jsonArray=response.getJSONArray("VIDEO");//JSONArrays which holds all data
                        for (int i = 0; i <jsonArray.length() ; i++)
                        {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);//each JSONObject has single video data
                            String video_name=jsonObject.getString("video_name");
                            String video_id=jsonObject.getString("video_url_id");

                            // The numeric database id is kept in the Video so that a long press
                            // can send it to delete_video.
                            int db_id=jsonObject.getInt("id");
                            Log.i("NEWMMM2",video_id);

                            Video video=new Video(video_name, video_id,db_id);
                            videoArrayList.add(video);

                        }
                        //set the adapter for the recyclerView
                        videosRecyclerAdapter = new VideosRecyclerAdapter(VideosListScreen.this, videoArrayList);
                        videos_recyclerView= findViewById(R.id.videos_recyclerView);
                        // Long presses come back to LongClick in this activity.
                        videosRecyclerAdapter.setLongClickListener(VideosListScreen.this);
                        videos_recyclerView.setAdapter(videosRecyclerAdapter);
                        // A vertical LinearLayoutManager shows the rows as a single scrolling
                        // column.
                        videos_recyclerView.setLayoutManager(new LinearLayoutManager(VideosListScreen.this));
                        //This is for opening the new activity with the url for watching
                        videosRecyclerAdapter.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                // getChildAdapterPosition is NO_POSITION when the tapped view no
                                // longer maps to an adapter item, for example while it is being
                                // removed, so the tap is ignored.
                                int clicked_item_index=videos_recyclerView.getChildAdapterPosition(v);//The index of clicked item
                                if(clicked_item_index==RecyclerView.NO_POSITION)
                                {
                                    return;
                                }
                                // The clicked index reads from videoArrayList, which is the same
                                // list the adapter shows, so index and row agree.
                                Intent intent=new Intent(getApplication(),PlayingVideosScreen.class);
                                intent.putExtra("VIDEO_ID",videoArrayList.get(clicked_item_index).getVideo_id());
                                intent.putExtra("VIDEO_TITLE",videoArrayList.get(clicked_item_index).getName());                                Log.i("VIDEOMMM",videoArrayList.get(clicked_item_index).getVideo_id());
                                Log.i("VIDEOMMM",videoArrayList.get(clicked_item_index).getName());
                                startActivity(intent);
                            }
                        });
                        // The list is now on screen, so the loading dialog is closed.
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                    catch (JSONException e)
                    {
                        // Thrown when "VIDEO" is missing, an entry lacks one of the three keys, or
                        // "id" is not an integer; the user sees the network-error toast.
                        e.printStackTrace();
                        Toast.makeText(VideosListScreen.this,"خطأ فى الشبكه",Toast.LENGTH_SHORT).show();
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
            }

        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Volley calls this for connection failures, HTTP error statuses and replies that
                // are not valid JSON objects.
                Toast.makeText(VideosListScreen.this,"خطأ فى الشبكه",Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
//The boss wants to delete a video
@Override
public void LongClick(View view, int position)
{
    // The boss check is repeated here, so a long press by any other user does nothing.
    SharedPreferences preferences=getSharedPreferences("USER_PREF",MODE_PRIVATE);

    if(preferences.contains("BOSS_KEY"))
    {
        // position comes from the adapter's view holder and indexes the same videoArrayList,
        // giving the server id of the pressed row.
        create_deleting_dialog(videoArrayList.get(position).getDb_id());
    }

}
    private void create_deleting_dialog(final int db_id)
    {
        AlertDialog.Builder builder;
        // On API 21 and above the dialog uses the Material alert theme; older versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else
            {
                builder = new AlertDialog.Builder(this);
            }
//Setting dialog title and content
        builder.setTitle("حذف الفيديو ").setMessage("متأكد من هذه الخطوه ؟ ").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                progressDialog.setTitle("جارى حذف الفيديو ");
                progressDialog.setMessage("انتظر من فضلك ... ");
                progressDialog.show();
                // The progress dialog is shown before the request, and every delete_video callback
                // dismisses it.
                delete_video(db_id);
            }

        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            // Empty on purpose: the alert dialog closes itself when a button is pressed.
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();
    }
//Delete the video from the server if the boss wants to delete a video
public void delete_video(final int db_id)
{
    // A form-encoded POST whose body comes from getParams below, with the reply read as a string.
    StringRequest stringRequest=new StringRequest(Request.Method.POST,
            delete_videoURL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    // Trimming lets a reply such as "deleted\n" with surrounding whitespace still
                    // count as success.
                    String response_trimmed= response.trim();

                    Log.i("responseMM", response_trimmed);


                    if(response_trimmed.equals("deleted"))
                    {
                        Toast.makeText(VideosListScreen.this,"تم حذف الفيديو ",Toast.LENGTH_SHORT).show();
                        // Restarting the activity reloads the list without the deleted video.
                        finish();
                        startActivity(new Intent(VideosListScreen.this,VideosListScreen.class));
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                    else {
                        // Any other reply text, including a server message, is treated as a failed
                        // delete.
                        Toast.makeText(VideosListScreen.this, "لم يتم الحذف\nتأكد من وجود انترنت", Toast.LENGTH_SHORT).show();
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Toast.makeText(VideosListScreen.this,"خطأ فى الشبكه",Toast.LENGTH_SHORT).show();
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            })
    {
        @Override
        protected Map<String,String> getParams() throws AuthFailureError
        {
            // The id is sent as its decimal string, so db_id 42 is posted as id=42.
            Map<String,String> params=new HashMap<>();
            params.put("id",db_id+"");
            return params;
        }
    };
    requestQueue.add(stringRequest);
}
}
