/*
 * Shows every event from the events script as a row with its picture, like count and comment.
 * onCreate wires the list click, creates its own request queue, shows a progress dialog and calls
 * getEvents. getEvents sends a POST with no body and turns each entry of the "EVENT" array into an
 * event_model in the events list. It sets an EventsAdapter over that same list once the whole
 * array is read. Because the adapter and the click listener share the events list, a row's
 * position indexes the event whose id is passed to FullScreenImageScreen. The dialog is closed
 * after success, a parse error or a network error.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events gallery: each event's picture, likes and comment; a tap shows the picture full screen.
 */
public class EventsGalleryScreen extends AppCompatActivity {

    ListView events_listView;
    /**
     * Filled only by getEvents; the adapter wraps this same list rather than a copy of it.
     */
    ArrayList<event_model> events = new ArrayList<>();
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    static final String select_eventsURL = "http://app-backend.example/select_events.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_gallery);

        events_listView = findViewById(R.id.events_listView);
        events_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventsGalleryScreen.this, FullScreenImageScreen.class);
                // FullScreenImageScreen receives the event's id under the "image_id" extra.
                intent.putExtra("image_id", events.get(position).getId());
                startActivity(intent);
            }
        });

        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("جارى التحميل");
        progressDialog.setMessage("انتظر من فضلك ... ");
        // Shown before the request, so it stays up until one of the callbacks dismisses it.
        progressDialog.show();
        getEvents();
    }

    private void getEvents() {
        // The null body makes this a POST with no parameters; the script returns every event.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, select_eventsURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("EVENT");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every entry needs "num_of_likes", "comment" and "id". A missing or
                        // mistyped key throws JSONException, which skips the remaining entries and
                        // setAdapter, so the list stays empty.
                        events.add(new event_model(jsonObject.getInt("num_of_likes"), jsonObject.getString("comment"), jsonObject.getInt("id")));
                    }
                    // Set once after the loop, so the list shows nothing until the whole array is
                    // parsed.
                    events_listView.setAdapter(new EventsAdapter(EventsGalleryScreen.this, events));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so a parse failure still closes the dialog.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EventsGalleryScreen.this, "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    // One row per event: its picture, its likes and its comment
    static class EventsAdapter extends ArrayAdapter<event_model> {

        /**
         * The resource id is 0 because getView inflates event_item itself.
         */
        EventsAdapter(Context context, ArrayList<event_model> events) {
            super(context, 0, events);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            event_model event = getItem(position);
            // A recycled row is reused; all three views are rebound below, so nothing from its
            // previous event remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_item, parent, false);
            }
            ImageView event_image = convertView.findViewById(R.id.event_image);
            TextView event_likes_tv = convertView.findViewById(R.id.event_likes_tv);
            TextView event_comment_tv = convertView.findViewById(R.id.event_comment_tv);

            // The picture is named after the event id, e.g. id 3 loads DahabiImages/3.JPG.
            Picasso.with(getContext())
                    .load("http://media-host.example/public/" + "DahabiImages/" + event.getId() + ".JPG")
                    .into(event_image);
            event_likes_tv.setText("عدد الاعجابات : " + event.getNum_of_likes());
            event_comment_tv.setText(event.getComment());
            return convertView;
        }
    }
}
