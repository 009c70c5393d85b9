package com.example.ashraf.newtest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Plays the YouTube video whose id VideosListScreen sends (VIDEO_ID) in a WebView, under its title (VIDEO_TITLE).
 */
public class PlayingVideosScreen extends AppCompatActivity {

    TextView video_title_tv;
    WebView video_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_videos_screen);

        video_title_tv = findViewById(R.id.video_title_tv);
        video_web_view = findViewById(R.id.video_web_view);

        video_title_tv.setText(getIntent().getStringExtra("VIDEO_TITLE"));
        video_web_view.getSettings().setJavaScriptEnabled(true);
        // The embedded player needs a WebChromeClient to play its video
        video_web_view.setWebChromeClient(new WebChromeClient());
        video_web_view.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID"));
    }
}
