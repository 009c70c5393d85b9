/*
 * Holds one message's content, date-time, sender id and name, and message id as strings; the
 * sender id has no getter.
 */
package com.example.ashraf.newtest;

/**
 * One message a student sent, as select_msgs.php gives it back.
 */
public class MessageModel {
    String content, date_time, user_id, msg_id, user_name;

    public MessageModel(String content, String date_time, String user_id, String msg_id, String user_name) {
        this.content = content;
        this.date_time = date_time;
        this.user_id = user_id;
        this.msg_id = msg_id;
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
