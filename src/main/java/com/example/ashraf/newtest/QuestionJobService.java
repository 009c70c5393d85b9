/*
 * Runs as a scheduled job that asks the server whether new questions exist and, if so, posts a
 * notification that opens the student screen. onStartJob starts an asynchronous Volley request and
 * returns true, so the job stays open until a listener calls jobFinished. Both the success and
 * error paths call jobFinished with false, so a failed check is not rescheduled through that call.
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

public class QuestionJobService extends JobService {
    private static final int Q_NOTIFICATION_ID = 15;
    static final String select_question_notificationURL = "http://quiz-server.example/select_question_notification.php";
    int question_numbers ;

    /**
     * Static so every run of the job shares one Volley queue, created only when still null.
     */
    static RequestQueue requestQueue ;
    @Override
    public boolean onStartJob(JobParameters params) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        getNewQuestions(params);
        // True tells the scheduler that work continues after this method returns and ends only
        // through jobFinished.
        return true;
    }

    private void getNewQuestions(final JobParameters params){
        JsonObjectRequest newQuestions = new JsonObjectRequest(Request.Method.POST, select_question_notificationURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("NOTIFICATION_DATA");
                    int new_questions = 0 ;
                    // Each row overwrites the count, so only the last row decides; e.g. rows with
                    // 3 then 0 give 0 and no notification, and an empty array also gives 0.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        new_questions = obj.getInt("new_questions");
                    }

                    if (new_questions > 0){
                        createQuestionNotification(question_numbers);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAGG",e+" ");
                }
                // Placed after the catch so the job also finishes when parsing fails.
                jobFinished(params, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                jobFinished(params, false);
            }
        });
        requestQueue.add(newQuestions);
    }

    private void createQuestionNotification(int q_numbers) {
        Intent i = new Intent(this, StudentScreen.class);
        // The notification is built only on API 16 and above; on older versions nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // The back stack comes from the manifest parents of QuestionsScreen, with the
            // StudentScreen intent on top.
            stackBuilder.addParentStack(QuestionsScreen.class);
            stackBuilder.addNextIntent(i);
            PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification n;
            n = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.qa_icon)
                    .setContentTitle(" اضاف استاذ سامي اسئله اليوم ")
                    .setContentText("هناك اسئله جديده سارع لحلهم لتكون من ال 10 الاوائل ")
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pi)
                    .build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // A fixed id means each new notification replaces the previous one rather than adding
            // another.
            notificationManager.notify(Q_NOTIFICATION_ID, n);
        }
    }
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
