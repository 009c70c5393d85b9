/*
 * Holds one leaderboard row: a student's name, parent name, position, degree, user id and
 * appointment day and time. It is filled through a constructor and read only through getters.
 */
package com.example.ashraf.newtest;

public class Rank {

    String studentName;
    String parent_name ;
    int user_id;
    int rank ;
    String day ;
    String time ;
    int studentDegree  ;


    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    /**
     * Argument order differs from field order: rank comes before degree, then userId, then day and
     * time.
     */
    public Rank (String name , String parent_name , int rank , int degree , int userId  ,  String day , String time){
        this.studentName = name;
        this.day = day ;
        this.time = time ;
        this.parent_name = parent_name;
        this.rank = rank ;
        this.studentDegree = degree ;
        this.user_id = userId;
    }
    /**
     * This shorter form leaves parent_name, day and time null.
     */
    public Rank (String name ,  int rank , int degree , int userId ){
        this.studentName = name;
        this.rank = rank ;
        this.user_id = userId;
        this.studentDegree = degree ;
    }

    public String getParent_name() {
        return parent_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getRank() {
        return rank;
    }

    public int getStudentDegree() {

        return studentDegree;
    }
}
