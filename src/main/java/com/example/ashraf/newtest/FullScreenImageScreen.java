/*
 * Shows the image chosen by the "image_id" extra at nearly full screen height, with a heart that
 * records a like through DB_Connector.update_likes.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FullScreenImageScreen extends AppCompatActivity {


    ImageView full_image , like_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_screen);

        full_image = findViewById(R.id.full_image);
        like_image = findViewById(R.id.like_image);


        int like_image_height = like_image.getLayoutParams().height ;

        // Leaves room for a third of the heart's height; a 1920 screen and a 150 heart give 1870.
        full_image.getLayoutParams().height = (int) (StudentScreen.SCREEN_HEIGHT  - (like_image_height/3));

        Intent intent = getIntent();
        // 0 is the default when the extra is absent, and then no image is loaded.
        final int image_id = intent.getIntExtra("image_id" ,0);

        if(image_id != 0){

            // fit() waits for the view's size, and centerInside scales the whole picture into it
            // without cropping.
            Picasso.with(this)
                    .load("http://media-host.example/public/" + "DahabiImages/" + image_id + ".JPG")
                    .fit().centerInside()
                    .into(full_image);

        }

        like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red heart is set at once, before update_likes is called.
                like_image.setImageResource(R.drawable.red_heart);
                new DB_Connector(FullScreenImageScreen.this).update_likes(image_id);
            }
        });

    }
}
