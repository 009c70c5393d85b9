/*
 * Asks the notification endpoint whether new videos exist and, after a fixed ten-second wait,
 * posts a single video notification when the answer is positive. onStartJob queues getNewVideos,
 * whose Volley listener writes the video_notification field. It then posts a runnable that reads
 * that field, calls createVIDEONotification when the value is above zero, and calls jobFinished.
 * The shared field and the wait are the only link between fetch and check.
 */
package com.example.ashraf.newtest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import me.tatarka.support.job.JobParameters;
import me.tatarka.support.job.JobService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoService extends JobService {

    static final String select_notoficationURL = "http://schedule-host.example/select_notofication.php";
    static RequestQueue requestQueue;
    /**
     * Each pass of the response loop overwrites this, so only the last array entry counts: values
     * 2 then 0 leave 0 and post nothing. It starts at 0, and an empty array or a failed request
     * keeps the previous value.
     */
    int video_notification;

    /**
     * A fixed ID, so each new video notification replaces the previous one.
     */
    private static final int VIDEO_NOTIFICATION_ID = 140;


    @Override
    public boolean onStartJob(final JobParameters job) {

        Log.i("MMMQUESTION", "hello_from_questions");

        // Created on the first run and shared through the static field.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        getNewVideos();

        // Give the notification request time to return before notifying
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // A zero or negative value posts nothing.
               if (video_notification > 0 ) {
                    createVIDEONotification(video_notification);
               }
               // Reached either way; false asks the scheduler not to retry this run.
               jobFinished(job, false);

            }
        }, 10000);

        return true;
    }

    private void getNewVideos() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                , select_notoficationURL, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A missing key throws JSONException and stops the loop, leaving the field at
                    // the last value written before it.
                    JSONArray jsonArray = response.getJSONArray("NOTIFICATION");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        video_notification = jsonObject.getInt("video_notification");

                    }
                } catch (JSONException E) {
                    E.printStackTrace();
                    Log.i("TAGG", E + " ");
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * The title is fixed text shown with the youtube icon, and no content text is set.
     */
    private void createVIDEONotification(int video_notification) {
        Intent i = new Intent(this, StudentScreen.class);
        // Below API 16 (JELLY_BEAN) nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(QuestionsScreen.class);
            stackBuilder.addNextIntent(i);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);


            Uri notification_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            Notification n  = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.youtube)
                    .setContentTitle(" أضاف استاذ سمير فيديو اليوم")

                    .setAutoCancel(true)
                    .setSound(notification_sound)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(resultPendingIntent)
                    .build();


            NotificationManager notificationManager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(VIDEO_NOTIFICATION_ID, n);
        }

    }

    /**
     * Returning false means a run stopped by the system is not rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
