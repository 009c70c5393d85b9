/*
 * Binds each UserModel to a row showing the user's name followed by the parent name, plus a round
 * photo that Picasso loads from an address built from the user id. The photo is sized from
 * StudentScreen.SCREEN_WIDTH. Each view holder forwards long presses, with its position, to the
 * one LongClickListener set through setLongClickListener.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllUsersRecAdapter extends RecyclerView.Adapter<AllUsersRecAdapter.MyViewHolder> {

    Context context;
    LayoutInflater inflater;
    ViewGroup parent;
    /**
     * Held by reference, so the rows show the same list the activity filled.
     */
    ArrayList<UserModel> UserModelArrayList;
    static RequestQueue requestQueue;


    Resources resources;

    public AllUsersRecAdapter(Context context, ArrayList<UserModel> UserModelArrayList, Resources resources) {
        this.context = context;
        this.UserModelArrayList = UserModelArrayList;
        inflater = LayoutInflater.from(context);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.user_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        this.parent = parent;
        return holder;
    }


    // Bind the data to the ViewHolder

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // For example, name "Ali" and parent name "Omar" display as "Ali Omar".
        holder.user_name.setText(UserModelArrayList.get(position).getName() + " " + UserModelArrayList.get(position).getParent_name());
        String user_id = String.valueOf(UserModelArrayList.get(position).getUser_id()); // This will be used for loading the User Image

        // For example, user id 17 loads ".../Images/17.JPG", and the student placeholder shows
        // while it loads.
        String original_link = "http://media-host.example/public/" + "Images/" + user_id + ".JPG";
        Picasso.with(context)
                .load(original_link)
                .placeholder(R.drawable.student)
                .transform(new CircleTransform())
                .into(holder.user_image);


        // The image is made square at a sixth of the screen width; a 1080 px wide screen gives 180
        // x 180.
        holder.user_image.getLayoutParams().width = (int) (StudentScreen.SCREEN_WIDTH / 6);
        holder.user_image.getLayoutParams().height = (int) (StudentScreen.SCREEN_WIDTH / 6) ;

    }

    @Override
    public int getItemCount() {
        return UserModelArrayList.size();
    }


    /**
     * Registers itself as its row's long-click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        LinearLayout user_row;
        TextView user_name;
        ImageView user_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnLongClickListener(this);

            user_row = itemView.findViewById(R.id.user_row) ;
            user_name = itemView.findViewById(R.id.user_name);
            user_image = itemView.findViewById(R.id.user_image);


        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener set, long presses are still consumed but do nothing.
            if(longClickListener != null){
                longClickListener.LongClick(v,getPosition());
            }


            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    // Create Longclick Interface

    public interface LongClickListener{
        public void LongClick(View view ,int position);
    }
    LongClickListener longClickListener;

    public void setLongClickListener(LongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }


}
