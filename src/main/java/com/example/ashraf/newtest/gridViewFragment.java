/*
 * Shows a grid of eight menu tiles, each with a label, an icon and a background colour, and opens
 * a different screen when a tile is tapped. onCreateView inflates the layout and keeps the
 * GridView, then onActivityCreated fills it, so the view must exist before the items are built.
 * Each tile's position in the arrays is also the position handled by the click listener.
 */
package com.example.ashraf.newtest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

public class gridViewFragment extends Fragment {

    /**
     * Assigned in onCreateView and used in onActivityCreated, which the fragment lifecycle calls
     * afterwards.
     */
    GridView gridView;
    Item[] mItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_grid_student_screen, container, false);
        gridView = view.findViewById(R.id.gridView);
        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs at least eight entries, each a colour string that Color.parseColor accepts; a
        // shorter array throws ArrayIndexOutOfBoundsException in the loop, and a bad string throws
        // IllegalArgumentException.
        String[] colorArray = getActivity().getResources().getStringArray(R.array.purple_colors);
        // texts and imgs are parallel arrays: index i supplies tile i's label and icon. The loop
        // length comes from texts, so imgs must be at least as long.
        String[] texts = {"Profile", "Schedule", "Q&A", "Events", "PDFs", "Videos", "Ranks", "Send Msg"};
        int[] imgs = {R.drawable.profile, R.drawable.clock, R.drawable.question, R.drawable.event, R.drawable.pdf, R.drawable.youtube, R.drawable.trophy, R.drawable.white_message};

        mItems = new Item[texts.length];

        for (int i = 0; i < texts.length; i++) {
            Item item = new Item(texts[i], imgs[i], Color.parseColor(colorArray[i]));
            mItems[i] = item;
        }

        GridAdapter gridAdapter = new GridAdapter(getActivity(), mItems);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the array index from above, so reordering texts means reordering
                // these cases: position 4 is "PDFs" and opens PDFsListScreen.
                switch (position) {
                    case 0:
                        Intent profile = new Intent (getActivity(), ProfileScreen.class);
                        startActivity(profile);
                        break;
                    case 1:
                        Intent schedule = new Intent (getActivity(), TappedScheduleScreen.class);
                        startActivity(schedule);
                        break;
                    case 2:
                        Intent question = new Intent (getActivity(), LessonsQuestionsActivity.class);
                        startActivity(question);
                        break;
                    case 3:
                        Toast.makeText(getActivity(), "this feature will be created soon", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Intent pdf = new Intent (getActivity(), PDFsListScreen.class);
                        startActivity(pdf);
                        break;
                    case 5:
                        Intent video = new Intent (getActivity(), VideosListScreen.class);
                        startActivity(video);
                        break;
                    case 6:
                        Intent rank = new Intent (getActivity(), RanksScreen.class);
                        startActivity(rank);
                        break;
                    case 7:
                        Intent massege = new Intent (getActivity(), SendMessagesScreen.class);
                        startActivity(massege);
                        break;
                }
            }
        });
    }
}
