/*
 * Binds a list of ScheduleModel entries to schedule_item rows in a RecyclerView. Each bind clears
 * extra rows from a recycled holder and appends one inflated additional_time row showing the
 * entry's time, AM/PM marker and place under its date title. Taps on a row go to the listener set
 * with setClickListener, and long presses report the holder's position to a LongClickListener; the
 * list is shared with the caller, so its indices match positions.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class VScheduleRecyclerAdapter extends RecyclerView.Adapter<VScheduleRecyclerAdapter.MyViewHolder> {
    ArrayList<ScheduleModel> SchedulArrayList;
    Context context;
    LayoutInflater inflater;
    /**
     * Saved in onCreateViewHolder and reused by onBindViewHolder as the parent when inflating the
     * time row, so binding relies on a holder having been created first.
     */
    ViewGroup parent;
    VScheduleRecyclerAdapter.LongClickListener longClickListener;
    View.OnClickListener mClickListener;

    public void setLongClickListener(VScheduleRecyclerAdapter.LongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }
    public VScheduleRecyclerAdapter(Context context, ArrayList<ScheduleModel> SchedulArrayList) {

        this.context = context;
        this.SchedulArrayList = SchedulArrayList;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public VScheduleRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.schedule_item, parent, false);
        this.parent = parent;
        VScheduleRecyclerAdapter.MyViewHolder myViewHolder = new VScheduleRecyclerAdapter.MyViewHolder(view);
        // The tap forwards to mClickListener with no null check, so setClickListener must be
        // called before rows can be tapped.
        myViewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(view);
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(VScheduleRecyclerAdapter.MyViewHolder holder, int position) {
        // The time row is appended to the LinearLayout that contains top_schedule_item, after the
        // one a recycled holder still shows is removed.
        LinearLayout item = (LinearLayout) holder.top_schedule_item.getParent();
        // Keeps only the first child: a fresh holder with one child removes 0 views, while a
        // recycled one with 2 removes 1, so time rows never pile up across binds.
        item.removeViews(1, item.getChildCount() - 1);

        holder.date_or_day_TITLE.setText(SchedulArrayList.get(position).getDate());
        // Inflated with attachToRoot false, then added to the row by addView below.
        View child = inflater.inflate(R.layout.additional_time, parent, false);
        TextView time_tv = child.findViewById(R.id.time_tv);
        time_tv.setText(SchedulArrayList.get(position).getTime());
        TextView PM_AM_tv = child.findViewById(R.id.PM_AM_tv);
        PM_AM_tv.setText(SchedulArrayList.get(position).getAm_or_pm());
        TextView place_tv = child.findViewById(R.id.place);
        place_tv.setText(SchedulArrayList.get(position).getPlace());
        item.addView(child);
    }

    public void setClickListener(View.OnClickListener mClickListener){
        this.mClickListener = mClickListener;
    }

    @Override
    public int getItemCount() {
        return SchedulArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener{
        LinearLayout item;
        TextView date_or_day_TITLE;
        RelativeLayout top_schedule_item;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnLongClickListener(this);
            item = itemView.findViewById(R.id.item) ;
            date_or_day_TITLE = itemView.findViewById(R.id.date_or_day_TITLE);
            top_schedule_item = itemView.findViewById(R.id.top_schedule_item);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            // Long presses are ignored until setLongClickListener is called; returning true
            // consumes the event either way.
            if(longClickListener != null){
                longClickListener.LongClick(view,getPosition());
            }
            return true;
        }
    }
    public interface LongClickListener{
        void LongClick(View view , int position);
    }
}
