/*
 * Holds one day's number and name together with its list of Session entries, stored and returned
 * by reference.
 */
package com.example.ashraf.newtest;

import java.util.ArrayList;

public class Day {

    String day_number, day_name ;
    ArrayList<Session> sessionArrayList;

    public Day(String day_number, String day_name, ArrayList<Session> sessionArrayList) {
        this.day_number = day_number;
        this.day_name = day_name;
        this.sessionArrayList = sessionArrayList;
    }

    public String getDay_number() {
        return day_number;
    }

    public String getDay_name() {
        return day_name;
    }

    public ArrayList<Session> getSessionArrayList() {
        return sessionArrayList;
    }
}
