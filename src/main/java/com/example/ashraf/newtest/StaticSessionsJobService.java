/*
 * Fetches the weekly lesson list from a server when the job runs, waits a fixed ten seconds, keeps
 * the entries whose day string equals today's day name looked up in string resources, and posts
 * one notification counting them. onStartJob creates the shared Volley queue, resolves the day
 * name, queues the request through selectStaticSchedule and posts the check to a Handler. The
 * response listener passes data to that check only through the globalScheduleModelArrayList field.
 * The delayed check always reports the job finished, and neither it nor onStopJob asks for a
 * reschedule.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.tatarka.support.job.JobParameters;
import me.tatarka.support.job.JobService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticSessionsJobService extends JobService {
    static final String select_All_static_scheduleURL = "http://schedule.example/select_All_static_schedule.php";
    /**
     * Replaced as a whole by the response listener and read by the delayed check in onStartJob; it
     * starts empty, so a check that runs before any response finds nothing.
     */
    ArrayList<ScheduleModel> globalScheduleModelArrayList = new ArrayList<>();
    /**
     * Today's matches, rebuilt on each check and handed to createStaticSessionsNotification.
     */
    ArrayList<ScheduleModel> notifiedSessions = new ArrayList<>();

    /**
     * Static, so one queue, created lazily in onStartJob, is shared by every instance of this
     * service in the process; selectStaticSchedule needs it to be set first.
     */
    static RequestQueue requestQueue;

    //notifications
    private static final int SCHEDULE_NOTIFICATION_ID = 12;


    @Override
    public boolean onStartJob(final JobParameters params) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        Date date = new Date();
        // Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 0 to 3 are
        // the English day abbreviation, such as "Sat".
        String current_day = date.toString().substring(0, 3);
        String current_day_arabic_name = null;
        // Looks the abbreviation up in english_days and takes the entry at the same index of
        // arabic_days, so the two arrays must be parallel and english_days at least as long; with
        // no match the name stays null.
        for (int i = 0; i < getResources().getStringArray(R.array.arabic_days).length; i++) {
            if (current_day.equals(getResources().getStringArray(R.array.english_days)[i])) {
                current_day_arabic_name = getResources().getStringArray(R.array.arabic_days)[i];
            }
        }


        // Month, day of month, time and year are used only in the log line below; the filtering
        // uses just the day name.
        String current_month = date.toString().substring(4, 7);
        String current_month_number = null;
        for (int i = 0; i < getResources().getStringArray(R.array.months_name).length; i++) {
            if (current_month.equals(getResources().getStringArray(R.array.months_name)[i])) {
                current_month_number = getResources().getStringArray(R.array.months_number)[i];
            }
        }
        // Fixed offsets give two-digit text, e.g. "14" and "05" from "14:05:30".
        String current_day_in_month = date.toString().substring(8, 10);
        String current_time_hours = date.toString().substring(11, 13);
        String current_time_mins = date.toString().substring(14, 16);

        Calendar calendar = Calendar.getInstance();
        int current_year = calendar.get(Calendar.YEAR);

        Log.i("MMM_STATIC_Current", current_year + " " + current_month_number + " " + current_day_arabic_name + " " + current_day_in_month + " " + current_time_hours + ":" + current_time_mins);

        try {
            // Only queues the request; the field is filled later, when the response arrives.
            selectStaticSchedule();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The schedule request is asynchronous; check the result after a fixed delay
        final String finalCurrent_day_arabic_name = current_day_arabic_name;
        // If the response has not arrived within 10000 ms, the check sees the field as it was,
        // which is empty for a fresh service, and posts nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared first so that a second run on the same instance does not keep earlier
                // matches.
                notifiedSessions.clear();
                for (int i = 0; i < globalScheduleModelArrayList.size(); i++) {
                    Log.i("MMMSTATIC", globalScheduleModelArrayList.get(i).getDay() + " , " + finalCurrent_day_arabic_name);
                    // Exact string match on the day name; when today's name is null, equals
                    // returns false for every entry.
                    if (globalScheduleModelArrayList.get(i).getDay().equals(finalCurrent_day_arabic_name)) {
                        // Copies the matching entry with a final argument of 0; year and month are
                        // the empty strings the response parser stored.
                        ScheduleModel scheduleModel = new ScheduleModel(globalScheduleModelArrayList.get(i).getYear(), globalScheduleModelArrayList.get(i).getDay(),
                                globalScheduleModelArrayList.get(i).getMonth(), globalScheduleModelArrayList.get(i).getHours(),
                                globalScheduleModelArrayList.get(i).getMinutes(), globalScheduleModelArrayList.get(i).getPlace(), globalScheduleModelArrayList.get(i).getAm_or_pm(), 0);

                        notifiedSessions.add(scheduleModel);
                    }
                }

                Log.i("MMMHSTATIC", "notifiedSessions.size = " + notifiedSessions.size());
                if (notifiedSessions.size() > 0)
                    createStaticSessionsNotification(notifiedSessions);
                // Reached on every path after the check; false tells the scheduler not to retry
                // this run.
                jobFinished(params, false);

            }
        }, 10000);
        // Returning true keeps the job running until the delayed check reports it finished.
        return true;
    }

    /**
     * Shows the notification only on API 16 and above and does nothing on older versions. The list
     * must be non-empty, which the caller checks. The title uses the first entry's day, which all
     * entries share after filtering. The fixed id makes each run replace the previous notification
     * rather than add another.
     */
    private void createStaticSessionsNotification(ArrayList<ScheduleModel> notifiedSessions) {
        Intent intent = new Intent(this, StudentScreen.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Prepare intent which is triggered if the
            // notification is selected
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack
            stackBuilder.addParentStack(QuestionsScreen.class);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(intent);
            // Gets a PendingIntent containing the entire back stack
            PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification n = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.circle_clock)
                    .setContentTitle("اليوم : " + notifiedSessions.get(0).getDay())
                    .setContentText(" يوجد " + notifiedSessions.size() + "  مواعيد لأستاذ كريم اليوم ")
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(SCHEDULE_NOTIFICATION_ID, n);
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false drops a run that the system stops instead of rescheduling it.
        return false;
    }


    /**
     * Sends a POST with no body and parses the STATIC_LESSONS array. Each element needs day,
     * hours, minutes, place and am_pm, or getString throws; the catch then logs the error and the
     * field keeps its old list, so one bad element discards the whole response. Network errors
     * also leave the field unchanged.
     */
    public void selectStaticSchedule() throws JSONException {
        final ArrayList<ScheduleModel> scheduleModelArrayList = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, select_All_static_scheduleURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("STATIC_LESSONS");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String day = jsonObject.getString("day");
                                String hours = jsonObject.getString("hours");
                                String mins = jsonObject.getString("minutes");
                                String place = jsonObject.getString("place");
                                String am_pm = jsonObject.getString("am_pm");
                                ScheduleModel scheduleModel = new ScheduleModel("", day, "", hours, mins, place, am_pm, 0);
                                scheduleModelArrayList.add(scheduleModel);
                                Log.i("MMM_STATIC", day + " " + hours + ":" + mins);

                            }
                            // Assigned only after every element has parsed, so the check does not
                            // see a partly built list.
                            globalScheduleModelArrayList = scheduleModelArrayList;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAGG", e + " ");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Needs requestQueue to exist already, which onStartJob ensures before it calls this
        // method.
        requestQueue.add(request);
    }
}
