/*
 * Leaderboard screen. onCreate asks the server for all users, and getUsersByRanked turns the reply
 * into up to twenty Rank rows for RanksRecyclerAdapter. In the same pass it records the id and
 * degree of every user with a positive degree. After parsing, the show_my_rank runnable searches
 * those records for the user id from the launching intent and fills the personal rank and degree
 * views, a panel hidden when USER_PREF contains BOSS_KEY.
 */
package com.example.ashraf.newtest;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RanksScreen extends AppCompatActivity {

    ArrayList<Rank> ranksArrayList  ;

    RelativeLayout my_rank_content ;
    TextView my_rank_tv , my_degree_tv ;
    /**
     * Static, so one queue serves all instances of this screen; it is built only on first use.
     */
    static RequestQueue requestQueue ;
    RecyclerView ranks_recyclerView ;
    SharedPreferences sharedPrefs  ;
    ImageView back_btn ;

    int intent_user_id ;

    boolean   found  = false ;
    /**
     * These stay 0 when the user is not among the collected ids, so the panel then shows 0 and 0.
     */
    int my_rank_counter = 0 ;
    int my_degree = 0 ;
    Runnable show_my_rank ;
    ArrayList<Integer> IDs = new ArrayList<>();
    ArrayList<Integer> degrees = new ArrayList<>();
    //================  URLs .........
    static final String select_users_by_rankURL = "http://teacher-api.example/select_users_by_rank.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ranks);

        intent_user_id = getIntent().getIntExtra("user_id" , -1 );
        Log.i("MMM1",""+intent_user_id);

        my_rank_content = findViewById(R.id.my_rank_content);
        my_rank_tv = findViewById(R.id.my_rank_tv);
        my_degree_tv = findViewById(R.id.my_degree_tv);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        sharedPrefs = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        // Only the key's presence matters, not its value.
        if (sharedPrefs.contains("BOSS_KEY")){
            my_rank_content.setVisibility(View.GONE);
        }else{
            my_rank_content.setVisibility(View.VISIBLE);

        }

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        ranksArrayList = new ArrayList<>();

        getUsersByRanked();

        // run once the ranking has arrived (it answers after onCreate)
        show_my_rank = new Runnable() {
            @Override
            public void run() {
                Log.i("RANKSMMM++",IDs.size()+"");
                // Scans every collected entry without breaking, so if an id appears twice the last
                // match wins. The rank is the 1-based position in IDs, so a match at index 2 gives
                // rank 3. Because IDs holds only users with a positive degree, this count can
                // differ from the array position used for the list rows.
                for (int i =0 ; i<IDs.size() ; i++) {

                    if (intent_user_id ==  IDs.get(i) ){
                        my_rank_counter = i+1 ;
                        my_degree = degrees.get(i) ;
                    }
                }

                my_rank_tv.setText(my_rank_counter+"");
                my_degree_tv.setText(my_degree+"");
            }
        };

    }


    private void getUsersByRanked() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, select_users_by_rankURL, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("USER");


                    for (int i=0 ; i<jsonArray.length() ; i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String user_name =  jsonObject.getString("user_name") ;
                        int user_degree = jsonObject.getInt("degree");
                        int user_id = jsonObject.getInt("user_id");
                        String user_parent_name = jsonObject.getString("user_parent_name");
                        String appointment_day = jsonObject.getString("appointment_day");
                        String appointment_time = jsonObject.getString("appointment_time");
                        //==== collect every ranked user to find my own rank later ...
                        if (intent_user_id != -1 &&  user_degree > 0 )
                        {
                            IDs.add(user_id);

                            degrees.add(user_degree);

                        }
                        // Only the first twenty array entries (indexes 0 to 19) can become rows,
                        // and the rank shown is index + 1, so the server's order sets the
                        // positions. An entry with degree 0 is skipped, which leaves a gap in the
                        // numbering, e.g. ranks 1, 2, 4.
                        if (i<=19 && user_degree > 0 ){
                            Rank r = new Rank(user_name,user_parent_name ,(i+1) ,user_degree,user_id ,appointment_day,appointment_time);

                            ranksArrayList.add(r);
                        }
                    }
                    Log.i("RANKSMMM",IDs.size()+"");
                    Log.i("RANKSMMM",intent_user_id+"");

                    // The adapter and layout manager are attached only after parsing finishes, so
                    // the list is drawn from the complete rows.
                    ranks_recyclerView = findViewById(R.id.ranks_recyclerView);
                    RanksRecyclerAdapter ranksRecyclerAdapter = new RanksRecyclerAdapter(RanksScreen.this , ranksArrayList , getResources());
                    ranks_recyclerView.setAdapter(ranksRecyclerAdapter);
                    ranks_recyclerView.setLayoutManager(new LinearLayoutManager(RanksScreen.this));


                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(RanksScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                }
                // Runs after both successful parsing and a JSON error, using whatever ids were
                // collected before the failure. On a network error this is not reached, and the
                // panel keeps its layout defaults.
                show_my_rank.run();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RanksScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
            }
        });



        requestQueue.add(jsonObjectRequest);




    }
}
