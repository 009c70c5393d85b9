/*
 * Binds a list of Rank objects to rank_item rows in a RecyclerView. Each row shows the student's
 * and parent's names, the rank in parentheses, the appointment day and time, the degree, a medal
 * for the top three positions and a round photo fetched over HTTP by user id. The list is held by
 * reference, not copied.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RanksRecyclerAdapter extends RecyclerView.Adapter<RanksRecyclerAdapter.MyViewHolder>  {


    Context context ;
    /**
     * Shared by every adapter instance; the first constructor call creates it from that call's
     * context and later calls reuse it.
     */
    static RequestQueue requestQueue ;
    LayoutInflater inflater ;
    ArrayList<Rank> ranksArrayList  ;
    Resources resources;

    public RanksRecyclerAdapter(Context context , ArrayList<Rank> arrayList , Resources resources) {
        this.context =  context;
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context) ;
        this.ranksArrayList = arrayList ;
        this.resources = resources ;


        inflater = LayoutInflater.from(context) ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.rank_item , viewGroup , false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.student_name_tv.setText(ranksArrayList.get(position).getStudentName() + " " + ranksArrayList.get(position).getParent_name());
        holder.student_rank_tv.setText("( "+ranksArrayList.get(position).getRank() + " )" );
        // Day and time are inserted between fixed Arabic labels with padding spaces, exactly as
        // stored in the Rank.
        holder.day_time_tv.setText("  يوم  "+ranksArrayList.get(position).getDay() + "  الساعه  "+ranksArrayList.get(position).getTime() + "    ");

        // recycled holders may have had the medal hidden
        holder.medal_iv.setVisibility(View.VISIBLE);
        // Only positions 1, 2 and 3 get gold, silver and bronze images; any other rank, including
        // 0 or negatives, falls to default and removes the medal from the layout.
        switch (ranksArrayList.get(position).getRank()){

            case 1:
                holder.medal_iv.setImageResource(R.drawable.gold_medal);
                break;
            case 2:
                holder.medal_iv.setImageResource(R.drawable.silver_medal);
                break;
            case 3:
                holder.medal_iv.setImageResource(R.drawable.bronze_medal);
                break;
            default:
        //==========   no medal ...... just hide
                holder.medal_iv.setVisibility(View.GONE);

        }

        // Concatenating with an empty string turns the int degree into text; passing the int
        // directly would make setText treat it as a string resource id.
        holder.student_degree.setText(""+ranksArrayList.get(position).getStudentDegree());
        String student_id = String.valueOf(ranksArrayList.get(position).getUser_id());
        // The photo URL is the user id plus .JPG, so id 42 loads .../Images/42.JPG. The student
        // drawable shows while it loads, and CircleTransform is applied before display.
        Picasso.with(context)
                .load("http://teacher-site.example/public/Images/"+student_id+".JPG")
                .placeholder(R.drawable.student)
                .transform(new CircleTransform())
                .into(holder.student_pic_iv);
    }

    @Override
    public int getItemCount() {
        return ranksArrayList.size();
    }

    /**
     * Caches the six child views of one rank_item row, so binding does not repeat findViewById
     * lookups.
     */
    public  static  class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView medal_iv  ;
        ImageView student_pic_iv ;
        TextView student_name_tv;
        TextView student_rank_tv;
        TextView student_degree;
        TextView day_time_tv ;



        public MyViewHolder(View itemView) {
            super(itemView);
            day_time_tv = itemView.findViewById(R.id.day_time_tv);
            medal_iv = itemView.findViewById(R.id.medal) ;
            student_pic_iv = itemView.findViewById(R.id.rounded_student_image) ;
            student_name_tv = itemView.findViewById(R.id.student_name_rank) ;
            student_rank_tv = itemView.findViewById(R.id.student_rank) ;
            student_degree = itemView.findViewById(R.id.student_degrees_rank) ;
        }



        @Override
        public void onClick(View v) {

        }
    }
}
