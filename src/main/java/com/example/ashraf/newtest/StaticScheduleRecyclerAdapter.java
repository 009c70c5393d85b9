/*
 * Binds StaticScheduleModel days to RecyclerView rows. Each row shows the day title and, below it,
 * one inflated additional_time view per session with a zero-padded time, AM/PM and place. Taps on
 * a row's item view go to the listener passed to setClickListener. Long presses on the row go to
 * LongClickListener with the row's position.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StaticScheduleRecyclerAdapter extends
        RecyclerView.Adapter<StaticScheduleRecyclerAdapter.MyViewHolder> {

    Context context;
    LayoutInflater inflater;
    LongClickListener longClickListener;
    /**
     * Captured in onCreateViewHolder and reused in onBindViewHolder as the layout-params parent
     * for the inflated session views.
     */
    ViewGroup parent;
    Resources resources;
    ArrayList<StaticScheduleModel> ScheduleArrayList;

    // data is passed into the constructor
    public StaticScheduleRecyclerAdapter(Context context, ArrayList<StaticScheduleModel> data) {
        this.context = context;
        ScheduleArrayList = data;
        this.inflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.schedule_item, parent, false);
        this.parent = parent;
        MyViewHolder holder = new MyViewHolder(view);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickListener must be called before any row is tapped, because mClickListener
                // is invoked without a null check.
                mClickListener.onClick(v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.date_or_day_TITLE.setText(ScheduleArrayList.get(position).getDay_name());
        int size = ScheduleArrayList.get(position).getSessionArrayList().size();
        Log.i("staticScheduleModel2", ScheduleArrayList.get(position).getDay_name() + " size of sessions = " + ScheduleArrayList.get(position).getSessionArrayList().size());
        // Session rows are appended to the parent of top_schedule_item, after the title; a
        // recycled holder first drops the rows of the day it showed before.
        LinearLayout linear_layout_parent = (LinearLayout) holder.top_schedule_item.getParent();
        linear_layout_parent.removeViews(1, linear_layout_parent.getChildCount() - 1);
        for (int i = 0; i < size; i++) {

            // Inflated without attaching; addView below places it in the row after the title.
            View view = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = view.findViewById(R.id.time_tv);
            TextView PM_AM_tv = view.findViewById(R.id.PM_AM_tv);
            TextView place_tv = view.findViewById(R.id.place);
            String hoursString = String.valueOf(ScheduleArrayList.get(position).getSessionArrayList().get(i).getTime_hours());
            String minString = String.valueOf(ScheduleArrayList.get(position).getSessionArrayList().get(i).getTime_mins());
            // Pads single digits, so 9 hours and 5 minutes become "09:05", while 12:30 is left
            // unchanged. The string is parsed back to an int only for this comparison.
            if (Integer.parseInt(hoursString) < 10) {
                hoursString = "0" + hoursString;
            }
            if (Integer.parseInt(minString) < 10) {
                minString = "0" + minString;
            }
            time_tv.setText(hoursString + ":" + minString);
            place_tv.setText(ScheduleArrayList.get(position).getSessionArrayList().get(i).getPlace());
            // The leading space separates AM/PM from the time text.
            PM_AM_tv.setText(" " + ScheduleArrayList.get(position).getSessionArrayList().get(i).getAm_Pm());

            linear_layout_parent.addView(view);
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout item;
        TextView date_or_day_TITLE;
        RelativeLayout top_schedule_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The long-press listener is set on the whole row view, not just on item.
            itemView.setOnLongClickListener(this);
            item = itemView.findViewById(R.id.item);
            date_or_day_TITLE = itemView.findViewById(R.id.date_or_day_TITLE);
            top_schedule_item = itemView.findViewById(R.id.top_schedule_item);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            // Does nothing when no listener is set, but still returns true, so the press is
            // consumed either way.
            if (longClickListener != null) longClickListener.LongClick(view, getPosition());
            return true;
        }
    }

    // allows clicks events to be caught
    View.OnClickListener mClickListener;

    public void setClickListener(View.OnClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // There is one row per day model; a day with no sessions still counts as a row.
        return ScheduleArrayList.size();
    }

    public interface LongClickListener {
        void LongClick(View view, int position);
    }

}
