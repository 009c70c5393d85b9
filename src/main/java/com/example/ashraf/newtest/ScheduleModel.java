package com.example.ashraf.newtest;

/**
 * One session of the schedule, every part kept as the text it was given. Note the order of the
 * constructor: year, day, month. A weekly session has an empty year and month and the day's name.
 */
public class ScheduleModel {
    String year, day, month, hours, minutes, place, am_or_pm;
    int session_id;

    public ScheduleModel(String year, String day, String month, String hours, String minutes, String place, String am_or_pm, int session_id) {
        this.year = year;
        this.day = day;
        this.month = month;
        this.hours = hours;
        this.minutes = minutes;
        this.place = place;
        this.am_or_pm = am_or_pm;
        this.session_id = session_id;
    }

    public String getYear() {
        return year;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getPlace() {
        return place;
    }

    public String getAm_or_pm() {
        return am_or_pm;
    }

    public int getSession_id() {
        return session_id;
    }

    /**
     * day-month-year, the title of a dated session's row.
     */
    public String getDate() {
        return day + "-" + month + "-" + year;
    }

    public String getTime() {
        return hours + ":" + minutes;
    }
}
