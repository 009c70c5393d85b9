/*
 * Binds a list of MessageModel objects to RecyclerView rows. Each holder shows the sender's name,
 * the date-time and the content. A long press on a row passes the view and its position to the
 * LongClickListener set through setLongClickListener.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The messages of ReceiveMessagesScreen: sender, date-time and content; a long press asks to delete.
 */
public class MessageRecAdapter extends RecyclerView.Adapter<MessageRecAdapter.MyViewHolder> {

    LayoutInflater inflater;
    /**
     * The caller's list is held as is; getItemCount and binding read it live.
     */
    ArrayList<MessageModel> messageModelArrayList;

    public MessageRecAdapter(Context context, ArrayList<MessageModel> messageModelArrayList, Resources resources) {
        this.messageModelArrayList = messageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and false leaves attaching to the RecyclerView.
        View view = inflater.inflate(R.layout.message_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MessageModel messageModel = messageModelArrayList.get(position);
        holder.msg_user_name.setText(messageModel.getUser_name());
        holder.msg_date_time.setText(messageModel.getDate_time());
        holder.msg_content.setText(messageModel.getContent());
    }

    @Override
    public int getItemCount() {
        return messageModelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        TextView msg_user_name, msg_date_time, msg_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Registered once per holder, so it keeps working when the holder is rebound to other
            // rows.
            itemView.setOnLongClickListener(this);
            msg_user_name = itemView.findViewById(R.id.msg_user_name);
            msg_date_time = itemView.findViewById(R.id.msg_date_time);
            msg_content = itemView.findViewById(R.id.msg_content);
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener set the press is still consumed, because true is returned either
            // way.
            if (longClickListener != null) {
                // getPosition gives the position the holder is currently bound to, which indexes
                // the adapter's list.
                longClickListener.LongClick(v, getPosition());
            }
            return true;
        }
    }

    // Create Longclick Interface

    public interface LongClickListener {
        void LongClick(View view, int position);
    }
    /**
     * Stays null until setLongClickListener is called.
     */
    LongClickListener longClickListener;

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
