/*
 * Holds one user's name, parent name, id and two number strings, with read-only getters. Three
 * constructors fill different subsets; any field a constructor skips stays null, or 0 for user_id.
 */
package com.example.ashraf.newtest;

public class UserModel {
    String name , parent_name , user_number , user_p_number;
    int user_id;

    public UserModel(String name, String parent_name, int user_id, String user_number, String user_p_number) {
        this.name = name;
        this.parent_name = parent_name;
        this.user_id = user_id;
        this.user_number = user_number;
        this.user_p_number = user_p_number;
    }

    public UserModel(String name, int user_id, String user_number, String user_p_number) {
        this.name = name;
        this.user_id = user_id;
        this.user_number = user_number;
        this.user_p_number = user_p_number;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_number() {
        return user_number;
    }

    public String getUser_p_number() {
        return user_p_number;
    }

    /**
     * Only name and id are set here, so the parent name and both number getters return null for
     * such objects.
     */
    public UserModel(String name, int user_id) {
        this.user_id = user_id;
        this.name = name;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getName() {
        return name;
    }
}
