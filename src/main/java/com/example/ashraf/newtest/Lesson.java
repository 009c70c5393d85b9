package com.example.ashraf.newtest;

/**
 * A lesson of the questions grid with the current student's marks in it (-1 when no student).
 */
public class Lesson {
    String name;
    int mark, false_mark, trigger;

    public Lesson(String name, int mark, int false_mark, int trigger) {
        this.name = name;
        this.mark = mark;
        this.false_mark = false_mark;
        this.trigger = trigger;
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
