/*
 * Adapts the caller's list of Lesson objects for a grid. getView reuses a recycled cell when one
 * is given, sets the lesson name and shows or hides the mark line.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The lessons grid of LessonsQuestionsActivity: each lesson's name, and under it the mark when the
 * student has solved it.
 */
public class GridLessonsQAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list is held as is, so changes to it appear after the adapter is notified.
     */
    ArrayList<Lesson> lessons;

    public GridLessonsQAdapter(Context context, ArrayList<Lesson> lessons) {
        this.context = context;
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lesson_grid_item, parent, false);
        }
        TextView lesson_name_tv = convertView.findViewById(R.id.lesson_name_tv);
        TextView lesson_mark_tv = convertView.findViewById(R.id.lesson_mark_tv);

        Lesson lesson = lessons.get(position);
        lesson_name_tv.setText(lesson.getName());
        // A mark or a false mark above 0 means solved, as LessonsQuestionsActivity reads it
        if (lesson.getMark() > 0 || lesson.getFalse_mark() > 0) {
            // Shows the right-answer mark even when only false_mark is positive, e.g. mark 0 and
            // false_mark 2 shows "✔ 0". A mark of -1 fails both tests and is hidden.
            lesson_mark_tv.setText("✔ " + lesson.getMark());
            lesson_mark_tv.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the row's space, and it clears a mark a reused cell may still show.
            lesson_mark_tv.setVisibility(View.GONE);
        }
        return convertView;
    }
}
