/*
 * Periodic job that polls the server for a PDF flag and shows a notification when the flag is
 * positive. onStartJob sends the request through a queue shared by every instance, then schedules
 * a check ten seconds later on the main thread. The response listener writes pdf_notification, and
 * the delayed check reads it. That check posts the notification when the value is above zero and
 * then ends the job. The check reads whatever the field holds at that moment.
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

/**
 * Job that reads the PDF flag from the server. Ten seconds later it posts a fixed notification if
 * the flag is above zero (RemovePDFService resets the flag).
 */
public class PDFService extends JobService {

    /**
     * Endpoint of the notification flag; a POST to it answers with an object holding a
     * NOTIFICATION array.
     */
    static final String select_notoficationURL = "http://schedule-host.example/select_notofication.php";
    /**
     * Static, so one Volley queue serves all runs of the job once created.
     */
    static RequestQueue requestQueue;
    // The last array element's pdf_notification from the latest response
    int pdf_notification;

    /**
     * A fixed id, so a later notification replaces an earlier one still on screen instead of
     * stacking.
     */
    private static final int PDF_NOTIFICATION_ID = 150;

    @Override
    public boolean onStartJob(final JobParameters job) {

        // Created lazily on the first run only; later runs reuse the same queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        // Only queues the request; the answer arrives later through the listener, not before the
        // next line.
        getNewPDFs();

        // Give the notification request time to return before notifying
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Zero, negative and the field's default of 0 all skip the notification.
                if (pdf_notification > 0) {
                    createPDFNotification();
                }
                // Passing false tells the scheduler the run finished and needs no retry.
                jobFinished(job, false);
            }
        }, 10000);

        // True means the job is still running after return; it stays active until jobFinished is
        // called in the delayed runnable.
        return true;
    }

    /**
     * Sends the flag request with no body; the listener stores the flag, and the job reads it
     * later.
     */
    private void getNewPDFs() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                , select_notoficationURL
                , null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("NOTIFICATION");
                    // An empty array leaves pdf_notification at the value it already had.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        pdf_notification = jsonArray.getJSONObject(i).getInt("pdf_notification");
                    }
                } catch (JSONException E) {
                    // A missing key or a non-object element ends the loop there, keeping the value
                    // read from the elements before it.
                    E.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    // Errors leave pdf_notification unchanged, so the later check uses its prior
                    // value.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds and posts the notification only on API 16 and above; on older versions the method
     * does nothing.
     */
    private void createPDFNotification() {
        Intent i = new Intent(this, StudentScreen.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(i);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs,
            // updating its intent rather than creating another.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri notification_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Notification n = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.pdf)
                    .setContentTitle(" أضاف استاذ سمير ملف PDF جديد")
                    .setAutoCancel(true)
                    .setSound(notification_sound)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(resultPendingIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Its own id, apart from the video (140) and schedule notifications
            notificationManager.notify(PDF_NOTIFICATION_ID, n);
        }
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False asks the scheduler not to reschedule a run that it stops early.
        return false;
    }
}
