/*
 * Binds a list of Video objects to rows that show each video's name and id. onCreateViewHolder
 * gives every row a click handler that forwards the tap to the single listener set through
 * setClickListener. The view holder reports long presses, with the row position, to the
 * LongClickListener. The adapter holds the caller's list itself, so the caller's indexes match the
 * row positions.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class VideosRecyclerAdapter extends RecyclerView.Adapter<VideosRecyclerAdapter.MyViewHolder>
{

    Context context;
    /**
     * This is the list passed to the constructor, not a copy, so changes the caller makes show
     * after the next bind.
     */
    ArrayList<Video> videosArrayList;
    LayoutInflater inflater;
    Resources resources;
    View.OnClickListener mClickListener;
    LongClickListener longClickListener;
    /**
     * Implemented by the screen that owns the list, which uses position to look up the pressed
     * item.
     */
    public  interface LongClickListener{
        void LongClick(View view,int position);
    }

    public void  setLongClickListener(LongClickListener longClickListener)
    {
        this.longClickListener=longClickListener;
    }

    public VideosRecyclerAdapter(Context context, ArrayList<Video> videos)
    {
        this.context = context;
        this.videosArrayList = videos;
        inflater = LayoutInflater.from(context);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        view = inflater.inflate(R.layout.videos_name_item, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view);
        // mClickListener is read only when a row is tapped, so setClickListener may be called
        // after the adapter is attached, but it must be set before the first tap because the
        // wrapper calls it without a null check.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                mClickListener.onClick(view);
            }
        });

        return myViewHolder;
    }
    public void setClickListener(View.OnClickListener mClickListener)
    {
        this.mClickListener=mClickListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.i("NEWMMM222", videosArrayList.get(position).getName());
        holder.videos_name_tv.setText(videosArrayList.get(position).getName());
        holder.videos_id_tv.setText(videosArrayList.get(position).getVideo_id());
        holder.videos_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("positon-of-clicked-item", "NAME");
                //The tap on the name is a tap on its row
                holder.itemView.performClick();
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's size at each call.
        return videosArrayList.size();
    }


    /**
     * Caches the two text views, found once per inflated row, and registers itself for long
     * presses on the whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        TextView videos_name_tv;
        TextView videos_id_tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            //Long click
            itemView.setOnLongClickListener(this);
            videos_name_tv= itemView.findViewById(R.id.video_name_tv);
            videos_id_tv= itemView.findViewById(R.id.video_id_tv);
        }

        @Override
        public void onClick(View v)
        {


        }

        @Override
        public boolean onLongClick(View view)
        {
            // When no listener is set the press is ignored, but it is still consumed.
            if(longClickListener!=null)
            {
                longClickListener.LongClick(view,getPosition());
            }
            // Returning true marks the long press as handled, so no ordinary click fires after it.
            return true;
        }
    }
}
