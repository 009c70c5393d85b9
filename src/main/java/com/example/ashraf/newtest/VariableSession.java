/*
 * Value holder for one session: hours, minutes, AM/PM marker, place and the year, month and day,
 * all kept as strings and exposed through getters only.
 */
package com.example.ashraf.newtest;

public class VariableSession {

    String day ;
    String month;
    String year;
    String Place ;
    String Am_Pm;
    String minutes ;
    String hours;

    /**
     * Arguments run time first, then place, then year, month and day, unlike the field order
     * above.
     */
    public VariableSession(String hours, String minutes,String Am_Pm,String Place, String year, String month, String day) {
        this.hours = hours;
        this.minutes = minutes;
        this.Am_Pm = Am_Pm;
        this.Place = Place;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getAm_Pm() {
        return Am_Pm;
    }

    public String getPlace() {
        return Place;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
