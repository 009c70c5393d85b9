/*
 * Holds an event's like count, comment text and numeric id, set in the constructor and read
 * through getters, with no setters.
 */
package com.example.ashraf.newtest;

public class event_model {

    int num_of_likes,id;
    String comment;

    public event_model(int num_of_likes,String comment,int id)
    {
        this.num_of_likes=num_of_likes;
        this.id=id;
        this.comment=comment;
    }

    public int getId() {
        return id;
    }

    public int getNum_of_likes() {
        return num_of_likes;
    }

    public String getComment() {
        return comment;
    }
}
