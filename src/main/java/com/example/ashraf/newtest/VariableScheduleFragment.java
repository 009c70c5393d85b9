/*
 * Fetches the schedule list from the server with a Volley POST, turns each entry of the response
 * into a ScheduleModel and shows the list through VScheduleRecyclerAdapter. A progress dialog
 * appears in onActivityCreated before the request and is dismissed once the response is handled or
 * fails. When the user holds the BOSS_KEY login, a long press on a row asks for confirmation,
 * deletes that session through DB_Connector and restarts TappedScheduleScreen.
 */
package com.example.ashraf.newtest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VariableScheduleFragment extends Fragment implements VScheduleRecyclerAdapter.LongClickListener,View.OnClickListener  {
    ImageView back_btn;
    RecyclerView VSchedule_recyclerView;
    /**
     * Static and created lazily on first use, so every instance of this fragment shares one queue
     * built from the first activity's context.
     */
    static RequestQueue requestQueue ;
    /**
     * The same list the adapter reads, so an adapter position indexes it directly in LongClick;
     * the code here only ever adds to it.
     */
    final  ArrayList<ScheduleModel> scheduleModelArrayList = new ArrayList<>();
    static final String select_scheduleURL = "http://schedule-server.example/select_schedule.php";
    /**
     * Dialog that deleteVariableSessionDialog reuses for the delete progress message.
     */
    ProgressDialog progressDialog ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_variable_schedule ,container,false);

        VSchedule_recyclerView = view.findViewById(R.id.VSchedule_recyclerView);
        VSchedule_recyclerView.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Shown before the request is queued, indeterminate, with an empty title.
        progressDialog = ProgressDialog.show(getActivity(), "", "please wait...", true);
        // Cancelable, though the code dismisses it once the response is parsed or has failed.
        progressDialog.setCancelable(true);
        try {
            selectSCHEDULES();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * POST with no body. The response must hold a "SCHEDULE" array whose objects have
     * date_and_time, place, am_pm and id. A missing key throws JSONException: entries already
     * added stay in the list, no adapter is set and the user is told.
     */
    public void selectSCHEDULES() throws JSONException {
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,select_scheduleURL, null
                ,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // a fragment detached by then has no activity and no list to show
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = response.getJSONArray("SCHEDULE");
                    // An empty SCHEDULE array adds nothing and still yields an adapter over an
                    // empty list.
                    for (int i = 0 ; i < jsonArray.length() ; i++){
                        JSONObject schedule_object = jsonArray.getJSONObject(i);
                        String dateTime = schedule_object.getString("date_and_time");
                        String place = schedule_object.getString("place");
                        String am_or_pm = schedule_object.getString("am_pm");
                        int id = schedule_object.getInt("id");
                        // date_and_time is laid out as yyyy-MM-dd HH:mm
                        String year = dateTime.substring(0,4);
                        String month = dateTime.substring(5,7);
                        String day = dateTime.substring(8,10);
                        String hour = dateTime.substring(11,13);
                        String minute = dateTime.substring(14,16);
                        // ScheduleModel takes day before month, so the argument order here differs
                        // from the order the string is cut in.
                        ScheduleModel scheduleModel = new ScheduleModel(year,day,month,hour,minute,place,am_or_pm,id);
                        scheduleModelArrayList.add(scheduleModel);
                        Log.i("dateTime", year + " " + month + " " + day + " " + hour + " " + minute);
                    }
                    // Built only after the whole array has parsed; listeners are attached after
                    // setAdapter, which works since the adapter reads them only when a row is
                    // tapped or long pressed.
                    final VScheduleRecyclerAdapter vScheduleRecyclerAdapter = new VScheduleRecyclerAdapter(getActivity(),scheduleModelArrayList);
                    VSchedule_recyclerView.setAdapter(vScheduleRecyclerAdapter);
                    vScheduleRecyclerAdapter.setLongClickListener(VariableScheduleFragment.this);
                    vScheduleRecyclerAdapter.setClickListener(VariableScheduleFragment.this);
                    VSchedule_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAGG",e+" ");
                    // A missing key or a wrong type lands here and shows the same network error
                    // toast as a failed request.
                    Toast.makeText(getActivity(), "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request, such as no connection, an error status or a body that
                        // is not JSON, shows the toast and closes the progress dialog; no adapter
                        // is set.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void LongClick(View view, int position) {
        // Only a stored BOSS_KEY enables deleting; for any other login a long press does nothing.
        // TappedScheduleScreen.sharedPrefs must already be set.
        if(TappedScheduleScreen.sharedPrefs.contains("BOSS_KEY")) {
            // getSession_id gives the id read from the response for that row.
            int session_id = scheduleModelArrayList.get(position).getSession_id();
            deleteVariableSessionDialog(session_id);
        }
    }
    /**
     * Asks for confirmation before deleting the session whose server id is given; on no, nothing
     * happens.
     */
    private void deleteVariableSessionDialog(final int session_id){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setMessage("متأكد من حذف هذا الميعاد  ؟ ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.setMessage("جارى حذف الميعاد ...");
                        progressDialog.show();
                        DB_Connector db_connector = new DB_Connector(getActivity());
                        db_connector.delete_variable_session(session_id);
                        // The host activity is finished, its dialog closed first, and
                        // TappedScheduleScreen started again, so the list is fetched fresh.
                        progressDialog.dismiss();
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(),TappedScheduleScreen.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}
