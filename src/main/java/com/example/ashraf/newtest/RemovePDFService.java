/*
 * Runs as a scheduled job that, only during hours 1 and 2 of the device clock, sends an empty POST
 * to the backend's PDF-notification removal endpoint. The job reports itself finished when the
 * request succeeds or fails, and at any other hour it ends immediately. All runs share one static
 * Volley queue.
 */
package com.example.ashraf.newtest;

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

public class RemovePDFService extends JobService {
    static RequestQueue requestQueue;
    @Override
    public boolean onStartJob(JobParameters params) {
        // Created on first use and kept static, so later job runs reuse the same queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        Date d = new Date();
        final String time = d.toString();
        // Hour of the day taken from the date string
        int hour = Integer.parseInt(time.substring(11, 13));

        if (hour == 1 || hour == 2) {
            remove_noti_pdf(params);
            // Returning true tells the scheduler the work continues asynchronously until
            // jobFinished is called from the Volley callbacks.
            return true;
        }
        // Outside those hours nothing is pending, so the job is finished at once.
        return false;
    }

    static  final String remove_pdf_notificationURL = "http://quiz-backend.example/remove_pdf_notofication.php";
    private void remove_noti_pdf(final JobParameters params){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, remove_pdf_notificationURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // false means the scheduler should not reschedule this run; the error callback
                // below does the same.
                jobFinished(params, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                jobFinished(params, false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is returned empty, so the POST carries no form fields.
                HashMap<String,String> params = new HashMap<>();

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the scheduler not to retry a job that was stopped early.
        return false;
    }
}
