/*
 * Holds one session's time of day as an hour, a minute and an AM/PM string, together with its
 * place and an optional id, all set once in a constructor and read through getters.
 */
package com.example.ashraf.newtest;

public class Session {

    int time_hours ;
    int time_mins ;
    String Am_Pm  ;
    String Place ;
    String id;

    public String getId() {
        return id;
    }

    public Session(int time_hours, int time_mins, String am_Pm, String place  ,String sessionID) {
        this.time_hours = time_hours;
        this.time_mins = time_mins;
        Am_Pm = am_Pm;
        Place = place;
        this.id = sessionID ;
    }

    /**
     * This form leaves id unset, so getId returns null for sessions built with it.
     */
    public Session(int time_hours, int time_mins, String am_Pm, String place ) {
        this.time_hours = time_hours;
        this.time_mins = time_mins;
        Am_Pm = am_Pm;
        Place = place;
    }

    public int getTime_hours() {
        return time_hours;
    }

    public int getTime_mins() {
        return time_mins;
    }

    public String getAm_Pm() {
        return Am_Pm;
    }

    public String getPlace() {
        return Place;
    }
}
