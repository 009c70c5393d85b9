/*
 * Fetches the schedule, keeps the entries whose id is above 99, and after a fixed ten-second wait
 * posts one notification per kept entry. onStartJob queues selectVariableSchedule, whose Volley
 * listener replaces globalScheduleModelArrayList with the filtered list. It then posts a runnable
 * that walks that list and calls jobFinished. No date test is applied, so each run announces every
 * kept entry again. A response arriving after the wait is not seen by that run.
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

public class VariableSessionsJobService2 extends JobService {

    private static final int SCHEDULE_NOTIFICATION_ID = 10;
    /**
     * The listener replaces the whole list once a response parses fully. After a failed request or
     * parse, the delayed loop announces the previous list again.
     */
    ArrayList<ScheduleModel> globalScheduleModelArrayList = new ArrayList<>();
    ArrayList<ScheduleModel> notifiedSessions = new ArrayList<>();
    static final String select_scheduleURL = "http://schedule-host.example/select_schedule.php";
    /**
     * Created on the first run and then shared by later runs.
     */
    static RequestQueue requestQueue;


    @Override
    public boolean onStartJob(final JobParameters job) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        Date date = new Date();
        Log.i("HHHMMM", date.toString().length() + "");

        // Date.toString() has the layout 'EEE MMM dd HH:mm:ss zzz yyyy', so the slices below take
        // weekday, month, day, hour and minute by position. These values and the year feed only
        // the log line.
        String last_date = date.toString();

        String day = last_date.substring(0, 3);
        String current_day = null;
        // Weekday and month are mapped through parallel resource arrays by shared index. When
        // nothing matches, the result stays null and is logged as null.
        for (int i = 0; i < getResources().getStringArray(R.array.arabic_days).length;i++ ){
            if (day.equals(getResources().getStringArray(R.array.english_days)[i])) {
                current_day = getResources().getStringArray(R.array.arabic_days)[i];
            }
        }

        String month = last_date.substring(4, 7);
        String current_month_number = null;
        for (int i = 0; i < getResources().getStringArray(R.array.months_name).length;i++ ){
            if (month.equals(getResources().getStringArray(R.array.months_name)[i])) {
                current_month_number = getResources().getStringArray(R.array.months_number)[i];
            }
        }

        final String current_day_number = last_date.substring(8, 10);
        String current_hours = last_date.substring(11, 13);
        String current_minutes = last_date.substring(14, 16);

        Calendar calendar = Calendar.getInstance();
        final String current_year = String.valueOf(calendar.get(Calendar.YEAR));

        Log.i("MMMHCurrent", current_year + " " + current_month_number +" " + current_day + " " + current_day_number+" " + current_hours+":" + current_minutes);

        try {
            selectVariableSchedule();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Give the schedule request time to return before notifying
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so the loop runs on that thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The index doubles as notification ID: entry 0 gets ID 0, entry 1 gets ID 1, and
                // so on. Entries therefore show side by side, and a later run posting the same
                // index replaces that notification.
                for (int i = 0; i < globalScheduleModelArrayList.size(); i++) {

                    createVariableSessionsNotification(globalScheduleModelArrayList.get(i), i);


                }
                // Called after the loop; false asks the scheduler not to retry this run.
                jobFinished(job, false);

            }
        }, 10000);

        // Returning true keeps the job running until the delayed loop reports it finished.
        return true;
    }

    /**
     * notificationId decides which notification, if any, this one replaces. The title shows the
     * entry's day-month-year, and the text is the same for every entry.
     */
    private void createVariableSessionsNotification(ScheduleModel scheduleModel, int notificationId) {
        Intent i = new Intent(this, StudentScreen.class);
        // Below API 16 (JELLY_BEAN) nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Puts the manifest-declared parent chain of QuestionsScreen beneath StudentScreen, so
            // Back from the opened screen walks that chain.
            stackBuilder.addParentStack(QuestionsScreen.class);
            stackBuilder.addNextIntent(i);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);


            Uri notification_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            Notification n  = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.schedule)
                    .setContentTitle("اليوم\n" + scheduleModel.getDay() + "-" + scheduleModel.getMonth() + "-" +
                            scheduleModel.getYear() + "\n" + "سيوافق جدول استاذ سمير ")
                    .setContentText(" يوجد مواعيد جديده قادمه لأستاذ سمير ")
                    .setAutoCancel(true)
                    .setSound(notification_sound)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(resultPendingIntent)
                    .build();


            NotificationManager notificationManager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, n);
        }

    }


    /**
     * Queues a body-less POST and returns at once. The listener builds a local list and assigns it
     * only after the loop ends, so an exception part-way leaves the field unchanged.
     */
    public void selectVariableSchedule() throws JSONException {

        final ArrayList<ScheduleModel> schedule_arraylist = new ArrayList<>();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                , select_scheduleURL, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("SCHEDULE");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getInt throws JSONException if id is absent or not numeric, which drops
                        // the whole response.
                        int variable_id = jsonObject.getInt("id");

                        String full_date_time = jsonObject.getString("date_and_time");
                        String place = jsonObject.getString("place");
                        String am_or_pm = jsonObject.getString("am_pm");

                        // Only ids of 100 and above are kept: id 99 is skipped and id 100 is
                        // parsed. Skipped entries never reach substring, so a short date_and_time
                        // in them causes no error.
                        if (variable_id > 99) {
                            // These use the same positional offsets as above. A value shorter than
                            // 16 characters throws StringIndexOutOfBoundsException, which ends parsing
                            // like a JSON error.
                            String year = full_date_time.substring(0, 4);
                            String month = full_date_time.substring(5, 7);
                            String day = full_date_time.substring(8, 10);
                            String hours = full_date_time.substring(11, 13);
                            String minutes = full_date_time.substring(14, 16);

                            ScheduleModel scheduleModel = new ScheduleModel(year, day, month, hours, minutes, place, am_or_pm, 0);
                            schedule_arraylist.add(scheduleModel);

                            Log.i("MMMHDB", year + " " + month + " " + day + " " + hours + " " + minutes);
                        }

                    }
                    globalScheduleModelArrayList = schedule_arraylist;




                } catch (JSONException | StringIndexOutOfBoundsException E) {
                    E.printStackTrace();
                    Log.i("TAGG", E + " ");
                }

            }
        },
                new Response.ErrorListener() {
                    // Errors are ignored, and the delayed loop then uses the earlier list.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Returning false means a run stopped by the system is not rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
