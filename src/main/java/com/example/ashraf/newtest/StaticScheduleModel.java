/*
 * Pairs a day name with that day's session list, storing the caller's list by reference, so later
 * changes to that list show through getSessionArrayList.
 */
package com.example.ashraf.newtest;

import java.util.ArrayList;

public class StaticScheduleModel {
    String day_name;

    public String getDay_name() {
        return day_name;
    }

    ArrayList<Session> sessionArrayList;

    public ArrayList<Session> getSessionArrayList() {
        return sessionArrayList;
    }

    public StaticScheduleModel(String day_name, ArrayList<Session> sessionArrayList) {

        this.sessionArrayList = sessionArrayList;
        this.day_name = day_name;
    }
}
