/*
 * Loads a fixed weekly schedule from seven per-day endpoints and shows it as one row per day, with
 * a path for privileged users to delete a session. onActivityCreated queues seven Volley POSTs.
 * Each response parses its day's sessions into that day's session list, wraps the list in a
 * StaticScheduleModel and appends it to staticScheduleModelArrayList, so rows appear in the order
 * the responses arrive, not in weekday order. A delayed Runnable builds the StaticListViewAdapter
 * over that same list 3 s later, and responses that arrive after that notify it. A long press maps
 * the row's day name back to its session list and opens a dialog that deletes one session by its
 * 1-based number.
 */
package com.example.ashraf.newtest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.ParseError;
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

/**
 * The class implements the adapter's LongClickListener, but here long presses reach LongClick
 * through the ListView listener set in onCreateView; onClick does nothing.
 */
public class StaticScheduleFragment extends Fragment implements StaticScheduleRecyclerAdapter.LongClickListener, View.OnClickListener {


    ImageView back_btn;
    /**
     * There is one list per day. Each is filled by its day's response and then handed by reference
     * to that day's StaticScheduleModel, so getTheAccordingArray returns the very list object a
     * row displays.
     */
    ArrayList<Session> sat_sessionArrayList = new ArrayList<>();
    ArrayList<Session> sun_sessionArrayList = new ArrayList<>();
    ArrayList<Session> mon_sessionArrayList = new ArrayList<>();
    ArrayList<Session> tues_sessionArrayList = new ArrayList<>();
    ArrayList<Session> wed_sessionArrayList = new ArrayList<>();
    ArrayList<Session> thur_sessionArrayList = new ArrayList<>();
    ArrayList<Session> fri_sessionArrayList = new ArrayList<>();
    ArrayList<String> questions_id_ArrayList = new ArrayList<>();
    /**
     * The queue is static, so one queue serves every instance of this fragment; it is created
     * lazily in onActivityCreated.
     */
    static RequestQueue requestQueue;
    StaticScheduleRecyclerAdapter staticScheduleRecyclerAdapter;
    ArrayList<StaticScheduleModel> staticScheduleModelArrayList = new ArrayList<>();
    /**
     * Each field takes the "day" value of the last row parsed for that day and becomes the row
     * title. When a day's array is empty, the field keeps its earlier value, which is null on
     * first load.
     */
    String sunday, monday, tuesday, wednesday, thursday, friday, saturday;

    /**
     * Each endpoint answers a JSON object holding an array under a per-day key, such as
     * STATIC_SCHEDULE_SAT for Saturday.
     */
    static final String select_saterdayURL = "http://schedule.example/select_saterday.php";
    static final String select_sundayURL = "http://schedule.example/select_sunday.php";
    static final String select_mondayURL = "http://schedule.example/select_monday.php";
    static final String select_tuesdayURL = "http://schedule.example/select_tuesday.php";
    static final String select_wednesdayURL = "http://schedule.example/select_wednesday.php";
    static final String select_thursdayURL = "http://schedule.example/select_thursday.php";
    static final String select_fridayURL = "http://schedule.example/select_friday.php";
    static final String select_questionsURL = "http://schedule.example/select_questions.php";
    StaticListViewAdapter staticListViewAdapter;
    /**
     * Collects the id of every parsed session across all days, in the order the responses arrive.
     */
    ArrayList<String> static_schedule_ids = new ArrayList<>();
    ProgressDialog progressDialog;
    ListView SSchedule_listView;
    Context thiscontext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_static_schedule, container, false);
        thiscontext = container.getContext();
        SSchedule_listView = view.findViewById(R.id.SSchedule_listView);
        // A long press on a day's row goes to LongClick (the boss's delete)
        SSchedule_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // LongClick reads staticScheduleModelArrayList at this position; that is the list
                // the adapter is built from.
                LongClick(v, position);
                // Returning true consumes the press, so no ordinary item click follows it.
                return true;
            }
        });

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, once, because getActivity() is available by this callback.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // The dialog is indeterminate and is shown before any request is queued, so it covers the
        // whole load.
        progressDialog = ProgressDialog.show(getActivity(), "", "please wait...", true);
        // Cancelable because the dialog is dismissed only when the Friday request ends, whatever
        // the other days do.
        progressDialog.setCancelable(true);
        // Saturday: parses STATIC_SCHEDULE_SAT. A missing key or field throws JSONException and
        // drops the whole day, because the model is added only after the loop finishes.
        JsonObjectRequest saterdayRequest = new JsonObjectRequest(Request.Method.POST, select_saterdayURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("STATIC_SCHEDULE_SAT");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every row repeats the day name, and the last row's value is the one used
                        // as the title.
                        saturday = jsonObject.getString("day");

                        int hours = jsonObject.getInt("hours");
                        int minutes = jsonObject.getInt("minutes");
                        String place = jsonObject.getString("place");
                        String am_pm = jsonObject.getString("am_pm");
                        String schedule_id = jsonObject.getString("id");
                        // Ids are gathered before the Session is built, so static_schedule_ids
                        // gets an entry even for rows that end up in no model.
                        static_schedule_ids.add(schedule_id);
                        Session session = new Session(hours, minutes, am_pm, place, schedule_id);
                        sat_sessionArrayList.add(session);
                    }

                    // The model is built even when the array is empty, which gives a row with no
                    // sessions; LongClick ignores such rows.
                    StaticScheduleModel sat = new StaticScheduleModel(saturday, sat_sessionArrayList);
                    staticScheduleModelArrayList.add(sat);
                    // Before the 3 s Runnable has run, the adapter is null and the model just
                    // waits in the list.
                    if (staticListViewAdapter != null) staticListViewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network or parse failures for Saturday are dropped silently, and the day gets no
            // row.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        requestQueue.add(saterdayRequest);
        // Sunday follows the same steps as Saturday, reading STATIC_SCHEDULE_SUN into
        // sun_sessionArrayList.
        JsonObjectRequest sundayRequest = new JsonObjectRequest(Request.Method.POST, select_sundayURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("STATIC_SCHEDULE_SUN");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        sunday = jsonObject.getString("day");

                        int hours = jsonObject.getInt("hours");
                        int minutes = jsonObject.getInt("minutes");
                        String place = jsonObject.getString("place");
                        String am_pm = jsonObject.getString("am_pm");
                        String schedule_id = jsonObject.getString("id");
                        static_schedule_ids.add(schedule_id);

                        Session session = new Session(hours, minutes, am_pm, place, schedule_id);
                        sun_sessionArrayList.add(session);
                    }
                    StaticScheduleModel sun = new StaticScheduleModel(sunday, sun_sessionArrayList);
                    staticScheduleModelArrayList.add(sun);
                    if (staticListViewAdapter != null) staticListViewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(sundayRequest);

        // Monday follows the same steps, reading STATIC_SCHEDULE_MON into mon_sessionArrayList.
        JsonObjectRequest mondayRequest = new JsonObjectRequest(Request.Method.POST, select_mondayURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("STATIC_SCHEDULE_MON");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        monday = jsonObject.getString("day");

                        int hours = jsonObject.getInt("hours");
                        int minutes = jsonObject.getInt("minutes");
                        String place = jsonObject.getString("place");
                        String am_pm = jsonObject.getString("am_pm");
                        String schedule_id = jsonObject.getString("id");
                        static_schedule_ids.add(schedule_id);
                        Session session = new Session(hours, minutes, am_pm, place, schedule_id);
                        mon_sessionArrayList.add(session);
                    }
                    StaticScheduleModel mon = new StaticScheduleModel(monday, mon_sessionArrayList);
                    staticScheduleModelArrayList.add(mon);
                    if (staticListViewAdapter != null) staticListViewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(mondayRequest);

        // Tuesday follows the same steps, reading STATIC_SCHEDULE_TUES into tues_sessionArrayList.
        JsonObjectRequest tuesdayRequest = new JsonObjectRequest(Request.Method.POST, select_tuesdayURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("STATIC_SCHEDULE_TUES");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        tuesday = jsonObject.getString("day");

                        int hours = jsonObject.getInt("hours");
                        int minutes = jsonObject.getInt("minutes");
                        String place = jsonObject.getString("place");
                        String am_pm = jsonObject.getString("am_pm");
                        String schedule_id = jsonObject.getString("id");
                        static_schedule_ids.add(schedule_id);
                        Session session = new Session(hours, minutes, am_pm, place, schedule_id);
                        tues_sessionArrayList.add(session);
                    }
                    StaticScheduleModel tues = new StaticScheduleModel(tuesday, tues_sessionArrayList);
                    staticScheduleModelArrayList.add(tues);
                    if (staticListViewAdapter != null) staticListViewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(tuesdayRequest);

        // Wednesday follows the same steps, reading STATIC_SCHEDULE_WED into wed_sessionArrayList;
        // a parse failure is also written to the log.
        JsonObjectRequest wednesdayRequest = new JsonObjectRequest(Request.Method.POST, select_wednesdayURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("STATIC_SCHEDULE_WED");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        wednesday = jsonObject.getString("day");

                        int hours = jsonObject.getInt("hours");
                        int minutes = jsonObject.getInt("minutes");
                        String place = jsonObject.getString("place");
                        String am_pm = jsonObject.getString("am_pm");
                        String schedule_id = jsonObject.getString("id");
                        static_schedule_ids.add(schedule_id);
                        Session session = new Session(hours, minutes, am_pm, place, schedule_id);
                        wed_sessionArrayList.add(session);
                    }
                    StaticScheduleModel wed = new StaticScheduleModel(wednesday, wed_sessionArrayList);
                    staticScheduleModelArrayList.add(wed);
                    if (staticListViewAdapter != null) staticListViewAdapter.notifyDataSetChanged();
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
        requestQueue.add(wednesdayRequest);

        // Thursday follows the same steps, reading STATIC_SCHEDULE_THUR into
        // thur_sessionArrayList.
        JsonObjectRequest thursdayRequest = new JsonObjectRequest(Request.Method.POST, select_thursdayURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("STATIC_SCHEDULE_THUR");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        thursday = jsonObject.getString("day");

                        int hours = jsonObject.getInt("hours");
                        int minutes = jsonObject.getInt("minutes");
                        String place = jsonObject.getString("place");
                        String am_pm = jsonObject.getString("am_pm");
                        String schedule_id = jsonObject.getString("id");
                        static_schedule_ids.add(schedule_id);
                        Session session = new Session(hours, minutes, am_pm, place, schedule_id);
                        thur_sessionArrayList.add(session);
                    }
                    StaticScheduleModel thur = new StaticScheduleModel(thursday, thur_sessionArrayList);
                    staticScheduleModelArrayList.add(thur);
                    if (staticListViewAdapter != null) staticListViewAdapter.notifyDataSetChanged();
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
        requestQueue.add(thursdayRequest);

        // Friday differs from the other days: its callbacks also close the progress dialog and
        // report failures with a toast.
        JsonObjectRequest fridayRequest = new JsonObjectRequest(Request.Method.POST, select_fridayURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // a fragment detached by then has no activity and no dialog to close
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = response.getJSONArray("STATIC_SCHEDULE_FRI");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        friday = jsonObject.getString("day");

                        int hours = jsonObject.getInt("hours");
                        int minutes = jsonObject.getInt("minutes");
                        String place = jsonObject.getString("place");
                        String am_pm = jsonObject.getString("am_pm");
                        String schedule_id = jsonObject.getString("id");
                        static_schedule_ids.add(schedule_id);
                        Session session = new Session(hours, minutes, am_pm, place, schedule_id);
                        fri_sessionArrayList.add(session);
                    }
                    StaticScheduleModel fri = new StaticScheduleModel(friday, fri_sessionArrayList);
                    staticScheduleModelArrayList.add(fri);
                    if (staticListViewAdapter != null) staticListViewAdapter.notifyDataSetChanged();
                    // Only the Friday request dismisses the progress dialog, even when other days
                    // are still pending or have failed.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed Friday body shows the error toast and still closes the dialog.
                    Toast.makeText(getActivity(), "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is the same detach guard as in onResponse, because the toast and the
                // dismiss both need a live activity.
                if (getActivity() == null) return;
                // A Friday without sessions answers a plain word, not JSON: no fault to tell.
                if (!(error instanceof ParseError)) {
                    Toast.makeText(getActivity(), "خطأ فى الشبكه", Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed on every Friday failure, whether it is a ParseError or not.
                progressDialog.dismiss();
            }
        });
        // The requests are sent independently, so their callbacks can arrive in any order.
        requestQueue.add(fridayRequest);
        // show whatever days have arrived after a fixed delay
        new Handler().postDelayed(new Runnable() {
            // Runs on the main thread 3000 ms after the requests are queued. Days whose responses
            // arrive later are added to the list after the adapter has been set, and notify it.
            @Override
            public void run() {
                // a fragment detached by then has no activity and no list to show
                if (getActivity() == null) return;
                //set the adapter
                staticListViewAdapter = new StaticListViewAdapter(getActivity(), staticScheduleModelArrayList);
                staticListViewAdapter.notifyDataSetChanged();
                SSchedule_listView.setAdapter(staticListViewAdapter);
            }
        }, 3000);


        // Volley delivers responses on the main thread, which is still busy running this method,
        // so no day has been added yet. The clear only drops models left over from an earlier run
        // of this method.
        staticScheduleModelArrayList.clear();

    }

    /**
     * Does nothing; it exists only to satisfy View.OnClickListener.
     */
    @Override
    public void onClick(View view) {
    }


    /**
     * Acts only when TappedScheduleScreen's shared prefs hold BOSS_KEY and the day has a session
     * to delete; otherwise a long press does nothing.
     */
    @Override
    public void LongClick(View view, int position) {
        // Both checks must pass. The BOSS_KEY entry only has to exist, and its value is not read.
        // An empty session list would leave the dialog nothing to pick from.
        if (TappedScheduleScreen.sharedPrefs.contains("BOSS_KEY") && !staticScheduleModelArrayList.get(position).getSessionArrayList().isEmpty()) {
            // The row's day name is the only link back to its per-day list, resolved by
            // getTheAccordingArray.
            String DayName = staticScheduleModelArrayList.get(position).getDay_name();
            ArrayList<Session> sessionArrayList = getTheAccordingArray(DayName);
            Log.i("sessionArrayList", DayName);

            BuildACustomDialogueToChooseSessionAndDelete(sessionArrayList);

        }

    }

    /**
     * Compares the name with seven fixed strings in turn: index 0 returns the Saturday list and
     * index 6 the Friday list. Returns null when none of them match.
     */
    private ArrayList<Session> getTheAccordingArray(String dayName) {
        // Row titles come from the server's "day" field, so a list is selected only when the
        // server's spelling equals one of these strings exactly.
        String[] dayNames = new String[]{"السبت", "الاحد", "الاثنين", "الثلاثاء", "الاربعاء", "الخميس", "الجمعه"};
        if (dayName.equals(dayNames[0])) {
            Log.i("sessionArrayList", dayNames[0]);

            return sat_sessionArrayList;

        } else if (dayName.equals(dayNames[1])) {
            Log.i("sessionArrayList", dayNames[1]);

            return sun_sessionArrayList;

        } else if (dayName.equals(dayNames[2])) {
            Log.i("sessionArrayList", dayNames[2]);

            return mon_sessionArrayList;

        } else if (dayName.equals(dayNames[3])) {
            Log.i("sessionArrayList", dayNames[3]);

            return tues_sessionArrayList;

        } else if (dayName.equals(dayNames[4])) {
            Log.i("sessionArrayList", dayNames[4]);

            return wed_sessionArrayList;

        } else if (dayName.equals(dayNames[5])) {
            Log.i("sessionArrayList", dayNames[5]);

            return thur_sessionArrayList;

        } else if (dayName.equals(dayNames[6])) {
            Log.i("sessionArrayList", dayNames[6]);

            return fri_sessionArrayList;
        } else {
            Log.i("sessionArrayList", "null");

            // A day name outside the seven strings reaches this branch and yields no list.
            return null;
        }

    }

    /**
     * Shows the choose_number_session dialog and deletes the session whose 1-based number the user
     * types. With three sessions, input "2" deletes the session at index 1, while "0" or "4",
     * non-numeric text and an empty field each show a toast and leave the dialog open.
     */
    private void BuildACustomDialogueToChooseSessionAndDelete(final ArrayList<Session> sessionArrayList) {
        // The list must be non-empty. LongClick checked the model's session list, which is this
        // same list object.
        Log.i("sessionArrayList2", sessionArrayList.get(0).getId());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.choose_number_session, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button delete_btn = dialogView.findViewById(R.id.delete_session_btn);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the button is pressed, so it holds whatever the user
                // typed last.
                EditText number_et = dialogView.findViewById(R.id.delete_session_et);
                if (!number_et.getText().toString().isEmpty()) {

                    String getIndexString = number_et.getText().toString();
                    try {
                        final int getIndex = Integer.parseInt(getIndexString);
                        // Accepts only 1 to size inclusive, which keeps getIndex - 1 a valid list
                        // index.
                        if (getIndex > sessionArrayList.size() || getIndex < 1) {
                            Toast.makeText(getActivity(), "من فضلك ادخل رقم مسموح", Toast.LENGTH_SHORT).show();

                        } else {
                            // Converts the user's 1-based number to the 0-based list index.
                            String id = sessionArrayList.get(getIndex - 1).getId();
                            // Hands the session's server id to DB_Connector's
                            // delete_static_schedule.
                            new DB_Connector(getActivity()).delete_static_schedule(id);
                            alertDialog.dismiss();
                            // Finishes the host activity and starts a new TappedScheduleScreen,
                            // rebuilding the screen instead of removing the session from this
                            // fragment's lists in place.
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), TappedScheduleScreen.class));
                        }

                    } catch (NumberFormatException n) {
                        Toast.makeText(getActivity(), "من فضلك ادخل رقم فقط", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "من فضلك ادخل رقم الميعاد", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }


}
