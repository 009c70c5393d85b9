/*
 * Fills a list with one row per UserModel, showing the user's name followed by their parent name,
 * next to a round photo. The photo is loaded from a URL built from the user id, and its size is
 * taken from StudentScreen's screen width.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class allUsersListViewAdapter extends ArrayAdapter<UserModel> {
static RequestQueue requestQueue;
Resources resources;
    public allUsersListViewAdapter(Context context, ArrayList<UserModel> users,Resources resources)
    {
        super(context, 0, users);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        this.resources=resources;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        UserModel userModel = getItem(position);

        // A recycled row view is reused, and a new one is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_row, parent, false);
        }
        TextView user_name = convertView.findViewById(R.id.user_name);
        ImageView user_photo= convertView.findViewById(R.id.user_image);

        user_name.setText(userModel.getName()+" "+userModel.getParent_name());

        final  String user_id;
        user_id=String.valueOf(userModel.getUser_id());

            // Picasso shows the student drawable while the image at <user id>.JPG loads, then
            // crops it through CircleTransform into the ImageView.
            Picasso.with(getContext())
                    .load("http://media-host.example/public/Images/"+user_id+".JPG")
                    .placeholder(R.drawable.student)
                    .transform(new CircleTransform())
                    .into(user_photo);

        // The photo is a square one sixth of the screen width, so 1080 px gives 180 px per side.
        user_photo.getLayoutParams().width=(int)(StudentScreen.SCREEN_WIDTH/6.0F);
        user_photo.getLayoutParams().height=(int)(StudentScreen.SCREEN_WIDTH/6.0F);

        return convertView;
    }
}
