package com.example.ashraf.newtest;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter with one row per day. Each session of that day adds a time, AM/PM and place line to
 * the row.
 */
public class StaticListViewAdapter extends ArrayAdapter<StaticScheduleModel> {

    public StaticListViewAdapter(Context context, ArrayList<StaticScheduleModel> staticScheduleModels) {
        // Resource id 0 because getView inflates its own layout and never uses ArrayAdapter's
        // default view.
        super(context, 0, staticScheduleModels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        StaticScheduleModel staticScheduleModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_item, parent, false);
        }
        // Lookup view for data population
        TextView date_or_day_TITLE = convertView.findViewById(R.id.date_or_day_TITLE);
        RelativeLayout top_schedule_item = convertView.findViewById(R.id.top_schedule_item);
        // Populate the data into the template view using data object
        date_or_day_TITLE.setText(staticScheduleModel.getDay_name());

        int session_count = staticScheduleModel.getSessionArrayList().size();
        Log.i("staticScheduleModel3", staticScheduleModel.getDay_name() + " size of sessions = " + staticScheduleModel.getSessionArrayList().size());
        // Session lines are added to the parent of top_schedule_item inside the row, below the day
        // title; a reused row first drops the lines of the day it showed before.
        LinearLayout parentLinear = (LinearLayout) top_schedule_item.getParent();
        parentLinear.removeViews(1, parentLinear.getChildCount() - 1);

        for (int i = 0; i < session_count; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.additional_time, parent, false);
            TextView time_tv = view.findViewById(R.id.time_tv);
            TextView PM_AM_tv = view.findViewById(R.id.PM_AM_tv);
            TextView place = view.findViewById(R.id.place);

            String hour = String.valueOf(staticScheduleModel.getSessionArrayList().get(i).getTime_hours());
            String min = String.valueOf(staticScheduleModel.getSessionArrayList().get(i).getTime_mins());

            // Zero-pads both parts to two digits, so 9 and 5 become "09:05". The hour stays in
            // 12-hour form, with AM/PM shown separately.
            if(Integer.parseInt(hour) < 10){
                hour ="0"+hour;
            }
            if(Integer.parseInt(min) < 10){
                min ="0"+min;
            }

            time_tv.setText(hour+":"+min);

            place.setText(staticScheduleModel.getSessionArrayList().get(i).getPlace());

            // The leading space keeps the AM/PM label apart from the time text.
            PM_AM_tv.setText(" " + staticScheduleModel.getSessionArrayList().get(i).getAm_Pm());

            parentLinear.addView(view);

        }

        // Return the completed view to render on screen
        return convertView;
    }
}
