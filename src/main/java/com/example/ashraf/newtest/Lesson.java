package com.example.ashraf.newtest;

/**
 * A lesson of the questions grid with the current student's marks in it (-1 when no student).
 */
public class Lesson {
    String name, id;
    int mark, false_mark, trigger;

    public Lesson(String name, int mark, int false_mark, int trigger, String id) {
        this.name = name;
        this.mark = mark;
        this.false_mark = false_mark;
        this.trigger = trigger;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMark() {
        return mark;
    }

    public int getFalse_mark() {
        return false_mark;
    }
}
