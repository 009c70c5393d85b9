package com.example.ashraf.newtest;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.tatarka.support.job.JobParameters;
import me.tatarka.support.job.JobService;

/**
 * Periodic job that asks the backend to delete video notifications, but only during the
 * early-morning hours.
 */
public class RemoveVIDEOService extends JobService {

    static final String delete_video_notificationURL = "http://app-backend.example/delete_video_notofication.php";
    static RequestQueue requestQueue;


    @Override
    public boolean onStartJob(final JobParameters params) {

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        // Hour of day taken from Date.toString() ("EEE MMM dd HH:mm:ss ...")
        String hours = new Date().toString().substring(11, 13);
        Log.i("hoursMMM", "" + hours);
        // Acts only when the hour is 01 or 02. Splash schedules this job hourly, so at most a
        // couple of runs per night send the request.
        if( Integer.parseInt(hours) == 1 || Integer.parseInt(hours) == 2 ){


                remove_noti_video(params);
                return true;
        }

        // Outside those hours nothing is pending, so the job is done at once. Otherwise the
        // POST's answer or error reports it finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }


    /**
     * Posts an empty parameter map. Responses and errors only finish the job, so a failed delete is
     * only retried on a later qualifying run.
     */
    private void remove_noti_video(final JobParameters params) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_video_notificationURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        jobFinished(params, false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        jobFinished(params, false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();


                return params;
            }

        };

        requestQueue.add(stringRequest);
    }


}
