/*
 * Holds one video as a display name, a video id string and an integer database id, all set by the
 * constructor and read back through getters.
 */
package com.example.ashraf.newtest;

public class Video {
    String video_name;
    String video_id;
    int db_id;


    public Video(String video_name, String video_id, int db_id) {
        this.video_name = video_name;
        this.video_id = video_id;
        this.db_id = db_id;
    }

    public int getDb_id() {
        return db_id;
    }

    public String getName() {
        return video_name;
    }

    public String getVideo_id() {
        return video_id;
    }
}
