/*
 * Fetches the schedule over HTTP and checks it against today's date after a fixed wait. onStartJob
 * works out today's year, month number and day, queues selectVariableSchedule, then posts a
 * runnable that runs ten seconds later. In the meantime the Volley listener fills
 * globalScheduleModelArrayList. The runnable then reads that list, copies today's entries into
 * notifiedSessions, passes them to createVariableSessionsNotification and calls jobFinished. The
 * wait is the only ordering between fetch and check, so a response arriving after ten seconds is
 * not seen by that run.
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

/**
 * Job that fetches the schedule and, about ten seconds later, posts one notification if any entry
 * falls on today's date. The request queue is made once and shared by the runs.
 */
public class VariableSessionsJobService extends JobService {

    /**
     * One fixed ID for every run, so a new schedule notification replaces the previous one instead
     * of appearing beside it.
     */
    private static final int SCHEDULE_NOTIFICATION_ID = 10;
    /**
     * The response listener swaps in a fresh list once a response parses fully. A failed request
     * or parse leaves the earlier contents, and the delayed check reads those instead.
     */
    ArrayList<ScheduleModel> globalScheduleModelArrayList = new ArrayList<>();
    /**
     * Each delayed check clears this list and adds today's matches, so the notification count
     * covers this run only.
     */
    ArrayList<ScheduleModel> notifiedSessions = new ArrayList<>();
    static final String select_scheduleURL = "http://schedule-host.example/select_schedule.php";
    /**
     * onStartJob must create this before selectVariableSchedule adds to it.
     */
    static RequestQueue requestQueue;


    /**
     * Returns right after queuing the fetch and posting the check. The date parts captured as
     * final here are fixed when the job starts, so the check compares against that moment, not the
     * moment it runs.
     */
    @Override
    public boolean onStartJob(final JobParameters job) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        Date date = new Date();
        Log.i("HHHMMM", date.toString().length() + "");

        // Date.toString() has the fixed layout 'EEE MMM dd HH:mm:ss zzz yyyy' in the default time
        // zone, so the slices below read characters 0-3 as weekday, 4-7 as month, 8-10 as day,
        // 11-13 as hour and 14-16 as minute.
        String last_date = date.toString();

        String day = last_date.substring(0, 3);
        String current_day = null;
        // Matches the weekday in english_days and takes the arabic_days entry at the same index.
        // The loop is bounded by arabic_days but indexes english_days, so both arrays need equal
        // length. current_day is only logged.
        for (int i = 0; i < getResources().getStringArray(R.array.arabic_days).length;i++ ){
            if (day.equals(getResources().getStringArray(R.array.english_days)[i])) {
                current_day = getResources().getStringArray(R.array.arabic_days)[i];
            }
        }

        String month = last_date.substring(4, 7);
        String current_month_number = null;
        // Maps the month abbreviation to months_number by its index in months_name. With no match
        // the value stays null, and since equals(null) is false, no schedule entry can then match
        // in the delayed check.
        for (int i = 0; i < getResources().getStringArray(R.array.months_name).length;i++ ){
            if (month.equals(getResources().getStringArray(R.array.months_name)[i])) {
                current_month_number = getResources().getStringArray(R.array.months_number)[i];
            }
        }
        final String finalCurrent_month_number = current_month_number;

        // Always two digits, zero-padded (for example '05', never '5'), so the schedule's day
        // strings need the same padding for the equality test to pass.
        final String current_day_number = last_date.substring(8, 10);
        String current_hours = last_date.substring(11, 13);
        String current_minutes = last_date.substring(14, 16);

        Calendar calendar = Calendar.getInstance();
        // In Date.toString() the year follows a time zone name of varying length, so no fixed
        // offset reaches it; Calendar supplies it instead.
        final String current_year = String.valueOf(calendar.get(Calendar.YEAR));

        Log.i("MMMHCurrent", current_year + " " + finalCurrent_month_number +" " + current_day + " " + current_day_number+" " + current_hours+":" + current_minutes);

        try {
            selectVariableSchedule();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Give the schedule request time to return before checking today's sessions
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so the check runs on the thread that
        // started the job.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifiedSessions.clear();
                for (int i = 0; i < globalScheduleModelArrayList.size(); i++) {

                    // Matching is exact string equality on year, month and day only. Hours,
                    // minutes, place and am/pm play no part, so every entry dated today is
                    // counted.
                    if ((globalScheduleModelArrayList.get(i).getYear()).equals(current_year)) {
                        if ( (globalScheduleModelArrayList.get(i).getMonth()).equals(finalCurrent_month_number)  ) {
                            if ( (globalScheduleModelArrayList.get(i).getDay()).equals(current_day_number) ) {
                                ScheduleModel scheduleModel = new ScheduleModel(globalScheduleModelArrayList.get(i).getYear(),
                                        globalScheduleModelArrayList.get(i).getMonth(), globalScheduleModelArrayList.get(i).getDay(),
                                        globalScheduleModelArrayList.get(i).getHours(), globalScheduleModelArrayList.get(i).getMinutes(),
                                        globalScheduleModelArrayList.get(i).getPlace(), globalScheduleModelArrayList.get(i).getAm_or_pm(),
                                        0);
                                notifiedSessions.add(scheduleModel);

                            }
                        }
                    }
                }


                Log.i("MMMHVARIABLE", "notifiedSessions.size = " +notifiedSessions.size());

                // The guard matters because createVariableSessionsNotification reads element 0 for
                // its title and would fail on an empty list.
                if (notifiedSessions.size() > 0) {
                    createVariableSessionsNotification(notifiedSessions);
                }
                // Reached whether or not a notification was posted; false asks the scheduler not
                // to retry this run.
                jobFinished(job, false);


            }
        }, 10000);

        // Returning true keeps the job running until the delayed check reports it finished.
        return true;
    }

    /**
     * Titles the notification with the date of the first session and puts the list size in the
     * text, so the list must not be empty.
     */
    private void createVariableSessionsNotification(ArrayList<ScheduleModel> scheduleModelArrayList) {
        Intent i = new Intent(this, StudentScreen.class);
        // Below API 16 (JELLY_BEAN) nothing is built or posted.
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
                    .setContentTitle("اليوم\n" + scheduleModelArrayList.get(0).getMonth() + "-" + scheduleModelArrayList.get(0).getDay() + "-" +
                            scheduleModelArrayList.get(0).getYear() + "\n" + "يوافق جدول استاذ سمير ")
                    .setContentText(" يوجد " + scheduleModelArrayList.size() + "  مواعيد لأستاذ سمير اليوم ")
                    .setAutoCancel(true)
                    .setSound(notification_sound)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(resultPendingIntent)
                    .build();


            NotificationManager notificationManager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(SCHEDULE_NOTIFICATION_ID, n);
        }

    }


    /**
     * Queues a body-less POST and returns at once. The listener parses into a local list and
     * assigns it to the field only after the last entry, so an exception part-way leaves the field
     * unchanged.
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
                        String full_date_time = jsonObject.getString("date_and_time");
                        String place = jsonObject.getString("place");
                        String am_or_pm = jsonObject.getString("am_pm");

                        // date_and_time is read by position: 0-4 year, 5-7 month, 8-10 day, 11-13
                        // hour, 14-16 minute. A value shorter than 16 characters throws
                        // StringIndexOutOfBoundsException, which ends parsing like a JSON error.
                        String year = full_date_time.substring(0,4);
                        String month = full_date_time.substring(5,7);
                        String day = full_date_time.substring(8,10);
                        String hours = full_date_time.substring(11,13);
                        String minutes = full_date_time.substring(14,16);

                        ScheduleModel scheduleModel = new ScheduleModel(year, day, month, hours, minutes, place ,am_or_pm, 0);
                        schedule_arraylist.add(scheduleModel);

                        Log.i("MMMHDB", year+ " " + month + " " + day + " " + hours + " " + minutes );

                    }
                    globalScheduleModelArrayList = schedule_arraylist;




                } catch (JSONException | StringIndexOutOfBoundsException E) {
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
     * Returning false means a run stopped by the system is not rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
