/*
 * Shows a fixed weekly timetable as seven hard-coded groups of sessions, each drawn as rows added
 * below one anchor view of the statictwoschedule layout. onCreateView inflates the layout, keeps
 * the container and inflater, and finds the seven anchors. onActivityCreated, which the fragment
 * lifecycle runs afterwards, builds the Session lists. For each group it then inflates one
 * additional_time row per session and adds it to the LinearLayout that holds that group's anchor.
 * Nothing is fetched or stored, and each new view gets the same rows rebuilt.
 */
package com.example.ashraf.newtest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StaticTwoFragment extends Fragment {
    /**
     * Container from onCreateView, reused as the parent when inflating rows so they get layout
     * params; it can be null when the fragment has no container.
     */
    ViewGroup parent;
    /**
     * Kept from onCreateView because onActivityCreated inflates every row with it.
     */
    LayoutInflater inflater;

    /**
     * Anchors only: rows go into each anchor's parent LinearLayout, never into the anchor itself.
     */
    RelativeLayout top_schedule_item, top_schedule_item2, top_schedule_item3, top_schedule_item4, top_schedule_item5, top_schedule_item6, top_schedule_item7;

    ArrayList<StaticScheduleModel> staticScheduleModelArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.statictwoschedule, container, false);
        staticScheduleModelArrayList = new ArrayList<>();

        parent = container;
        this.inflater = inflater;
        top_schedule_item = view.findViewById(R.id.top_schedule_item);
        top_schedule_item2 = view.findViewById(R.id.top_schedule_item2);
        top_schedule_item3 = view.findViewById(R.id.top_schedule_item3);
        top_schedule_item4 = view.findViewById(R.id.top_schedule_item4);
        top_schedule_item5 = view.findViewById(R.id.top_schedule_item5);
        top_schedule_item6 = view.findViewById(R.id.top_schedule_item6);
        top_schedule_item7 = view.findViewById(R.id.top_schedule_item7);

        // onActivityCreated reads parent, inflater and the seven anchors set above, so this method
        // must have run first.
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hard-coded sessions
        Session s1 = new Session(9, 30, "AM", "المصطفى\n(فايده كامل) ");
        // 03, 00 and the other zero-led numbers below are octal literals in Java; they equal their
        // decimal values only because every digit is below 8, and 08 or 09 would not compile.
        Session s2 = new Session(03, 00, "PM", "الشيخى\n(بولاق الدكرور)");
        ArrayList<Session> sArrayList1 = new ArrayList<>();
        sArrayList1.add(s1);
        sArrayList1.add(s2);

        // The day string given to each model is not read by the rendering loops below; they use
        // only getSessionArrayList.
        StaticScheduleModel staticScheduleModel1 = new StaticScheduleModel("السبت", sArrayList1);

        Session s3 = new Session(11, 00, "AM", "مكه \n(الاميريه)");
        Session s4 = new Session(1, 30, "PM", "perfect\n(جسر السويس)");
        ArrayList<Session> sArrayList2 = new ArrayList<>();
        sArrayList2.add(s3);
        sArrayList2.add(s4);
        // Each model gets its own new list, so no session list is shared between groups.
        StaticScheduleModel staticScheduleModel2 = new StaticScheduleModel("الاحد", sArrayList2);

        Session s5 = new Session(1, 30, "PM", "الرحمه \n(المعادى)");
        Session s6 = new Session(11, 30, "AM", "الرواد\n(المعادى)");
        Session s7 = new Session(05, 00, "PM", "المصطفى\n(فايده كامل) ");
        ArrayList<Session> sArrayList3 = new ArrayList<>();
        sArrayList3.add(s5);
        sArrayList3.add(s6);
        sArrayList3.add(s7);
        // This third group is drawn into ll_item4 and the fourth group into ll_item3; the loops,
        // not the order of declaration, decide which anchor a group lands under.
        StaticScheduleModel staticScheduleModel3 = new StaticScheduleModel("الاحد", sArrayList3);

        Session s8 = new Session(11, 00, "AM", "VIC2\n(حدايق حلوان)");
        Session s9 = new Session(02, 00, "PM", "VIC2\n(حدايق حلوان)");
        Session s10 = new Session(06, 00, "PM", "VIC2\n(حدايق حلوان)");
        ArrayList<Session> sArrayList4 = new ArrayList<>();
        sArrayList4.add(s8);
        sArrayList4.add(s9);
        sArrayList4.add(s10);
        StaticScheduleModel staticScheduleModel4 = new StaticScheduleModel("الاحد", sArrayList4);


        Session s11 = new Session(11, 00, "AM", "first\n(شارح الجزائر)");
        Session s12 = new Session(02, 00, "PM", "السلام");
        Session s13 = new Session(04, 00, "PM", "المعصره");
        ArrayList<Session> sArrayList5 = new ArrayList<>();
        sArrayList5.add(s11);
        sArrayList5.add(s12);
        sArrayList5.add(s13);
        StaticScheduleModel staticScheduleModel5 = new StaticScheduleModel("الاحد", sArrayList5);

        Session s14 = new Session(9, 30, "AM", "VIC4\n(حدائق حلوان)");
        // Rows appear in list order with no sorting, so this 9:00 PM session is shown second,
        // between 9:30 AM and 2:30 PM.
        Session s15 = new Session(9, 0, "PM", "الرواد\n(المعادى)");
        Session s16 = new Session(02, 30, "PM", "الدراسات المتطوره\n(العمرانيه)");
        Session s17 = new Session(05, 0, "PM", "Pencil\n(المقطم)");
        Session s18 = new Session(07, 30, "PM", "جزب العمل\n(السيده زينب)");
        ArrayList<Session> sArrayList6 = new ArrayList<>();
        sArrayList6.add(s14);
        sArrayList6.add(s15);
        sArrayList6.add(s16);
        sArrayList6.add(s17);
        sArrayList6.add(s18);
        StaticScheduleModel staticScheduleModel6 = new StaticScheduleModel("الاحد", sArrayList6);

        Session s19 = new Session(8, 30, "AM", "جزب العمل\n(السيده زينب)");
        Session s20 = new Session(10, 30, "AM", "جزب العمل\n(السيده زينب)");
        Session s21 = new Session(1, 30, "PM", "العاصمه \n(المريوطيه)");
        Session s22 = new Session(04, 00, "PM", "الدراسات المتطورة\n(العمرانيه)");
        Session s23 = new Session(06, 30, "PM", "Top 10\n(التجمع الخامس)");
        ArrayList<Session> sArrayList7 = new ArrayList<>();
        sArrayList7.add(s19);
        sArrayList7.add(s20);
        sArrayList7.add(s21);
        sArrayList7.add(s22);
        sArrayList7.add(s23);
        StaticScheduleModel staticScheduleModel7 = new StaticScheduleModel("الاحد", sArrayList7);


        // Each anchor must sit directly inside a LinearLayout in statictwoschedule, or this cast
        // throws ClassCastException.
        LinearLayout ll_item = (LinearLayout) top_schedule_item.getParent();
        LinearLayout ll_item2 = (LinearLayout) top_schedule_item2.getParent();
        LinearLayout ll_item3 = (LinearLayout) top_schedule_item3.getParent();
        LinearLayout ll_item4 = (LinearLayout) top_schedule_item4.getParent();
        LinearLayout ll_item5 = (LinearLayout) top_schedule_item5.getParent();
        LinearLayout ll_item6 = (LinearLayout) top_schedule_item6.getParent();
        LinearLayout ll_item7 = (LinearLayout) top_schedule_item7.getParent();

        ////////////////////// saturday sessions
        for (int i = 0; i < staticScheduleModel1.getSessionArrayList().size(); i++) {
            // With attachToRoot false the row is only built here; it reaches the screen through
            // addView at the end of the loop.
            final View itemlayout = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = itemlayout.findViewById(R.id.time_tv);
            TextView PM_AM_tv = itemlayout.findViewById(R.id.PM_AM_tv);
            TextView place_tv = itemlayout.findViewById(R.id.place);

            // The int fields become strings here and are parsed back by the two checks below.
            String hours = String.valueOf(staticScheduleModel1.getSessionArrayList().get(i).getTime_hours());
            String mins = String.valueOf(staticScheduleModel1.getSessionArrayList().get(i).getTime_mins());

            // Pads to two digits: hour 9 becomes "09" and minute 0 becomes "00", so s1 shows
            // "09:30" and s2 "03:00"; 10 and above, such as 11, stay unchanged.
            if (Integer.parseInt(hours) < 10) {
                hours = "0" + hours;
            }
            if (Integer.parseInt(mins) < 10) {
                mins = "0" + mins;
            }

            time_tv.setText(hours + ":" + mins);
            // Place strings may contain "\n", which puts the name and the area on two lines of the
            // TextView.
            place_tv.setText(staticScheduleModel1.getSessionArrayList().get(i).getPlace());
            // The AM/PM text is shown with a leading space, e.g. " PM".
            PM_AM_tv.setText(" " + staticScheduleModel1.getSessionArrayList().get(i).getAm_Pm());

            // Appended after the LinearLayout's existing children, so the first group's rows
            // follow its anchor in the order s1, s2.
            ll_item.addView(itemlayout);
        }

        /// sunday 1
        for (int i = 0; i < staticScheduleModel2.getSessionArrayList().size(); i++) {
            // Second group (s3, s4) goes into ll_item2 with the same steps, e.g. s3 shows "11:00"
            // and " AM", s4 "01:30" and " PM".
            final View itemlayout = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = itemlayout.findViewById(R.id.time_tv);
            TextView PM_AM_tv = itemlayout.findViewById(R.id.PM_AM_tv);
            TextView place_tv = itemlayout.findViewById(R.id.place);

            String hours = String.valueOf(staticScheduleModel2.getSessionArrayList().get(i).getTime_hours());
            String mins = String.valueOf(staticScheduleModel2.getSessionArrayList().get(i).getTime_mins());

            if (Integer.parseInt(hours) < 10) {
                hours = "0" + hours;
            }
            if (Integer.parseInt(mins) < 10) {
                mins = "0" + mins;
            }

            time_tv.setText(hours + ":" + mins);
            place_tv.setText(staticScheduleModel2.getSessionArrayList().get(i).getPlace());
            PM_AM_tv.setText(" " + staticScheduleModel2.getSessionArrayList().get(i).getAm_Pm());

            ll_item2.addView(itemlayout);
        }
        /// sunday 2
        for (int i = 0; i < staticScheduleModel4.getSessionArrayList().size(); i++) {
            // Fourth group (s8 to s10) goes into ll_item3 as three rows at "11:00", "02:00" and
            // "06:00", all with the same place text.
            final View itemlayout = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = itemlayout.findViewById(R.id.time_tv);
            TextView PM_AM_tv = itemlayout.findViewById(R.id.PM_AM_tv);
            TextView place_tv = itemlayout.findViewById(R.id.place);

            String hours = String.valueOf(staticScheduleModel4.getSessionArrayList().get(i).getTime_hours());
            String mins = String.valueOf(staticScheduleModel4.getSessionArrayList().get(i).getTime_mins());

            if (Integer.parseInt(hours) < 10) {
                hours = "0" + hours;
            }
            if (Integer.parseInt(mins) < 10) {
                mins = "0" + mins;
            }

            time_tv.setText(hours + ":" + mins);
            place_tv.setText(staticScheduleModel4.getSessionArrayList().get(i).getPlace());
            PM_AM_tv.setText(" " + staticScheduleModel4.getSessionArrayList().get(i).getAm_Pm());

            ll_item3.addView(itemlayout);
        }

        /// sunday 3
        for (int i = 0; i < staticScheduleModel3.getSessionArrayList().size(); i++) {
            // Third group (s5 to s7) goes into ll_item4; s5 shows as "01:30" with " PM" and s6 as
            // "11:30" with " AM".
            final View itemlayout = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = itemlayout.findViewById(R.id.time_tv);
            TextView PM_AM_tv = itemlayout.findViewById(R.id.PM_AM_tv);
            TextView place_tv = itemlayout.findViewById(R.id.place);

            String hours = String.valueOf(staticScheduleModel3.getSessionArrayList().get(i).getTime_hours());
            String mins = String.valueOf(staticScheduleModel3.getSessionArrayList().get(i).getTime_mins());

            if (Integer.parseInt(hours) < 10) {
                hours = "0" + hours;
            }
            if (Integer.parseInt(mins) < 10) {
                mins = "0" + mins;
            }

            time_tv.setText(hours + ":" + mins);
            place_tv.setText(staticScheduleModel3.getSessionArrayList().get(i).getPlace());
            PM_AM_tv.setText(" " + staticScheduleModel3.getSessionArrayList().get(i).getAm_Pm());

            ll_item4.addView(itemlayout);
        }


        /// sunday 4
        for (int i = 0; i < staticScheduleModel5.getSessionArrayList().size(); i++) {
            // Fifth group (s11 to s13) goes into ll_item5; the places of s12 and s13 contain no
            // "\n", so they take a single line.
            final View itemlayout = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = itemlayout.findViewById(R.id.time_tv);
            TextView PM_AM_tv = itemlayout.findViewById(R.id.PM_AM_tv);
            TextView place_tv = itemlayout.findViewById(R.id.place);

            String hours = String.valueOf(staticScheduleModel5.getSessionArrayList().get(i).getTime_hours());
            String mins = String.valueOf(staticScheduleModel5.getSessionArrayList().get(i).getTime_mins());

            if (Integer.parseInt(hours) < 10) {
                hours = "0" + hours;
            }
            if (Integer.parseInt(mins) < 10) {
                mins = "0" + mins;
            }

            time_tv.setText(hours + ":" + mins);
            place_tv.setText(staticScheduleModel5.getSessionArrayList().get(i).getPlace());
            PM_AM_tv.setText(" " + staticScheduleModel5.getSessionArrayList().get(i).getAm_Pm());

            ll_item5.addView(itemlayout);
        }


        /// sunday 5
        for (int i = 0; i < staticScheduleModel6.getSessionArrayList().size(); i++) {
            // Sixth group: five rows go into ll_item6, and s15's hour 9 is padded to "09" with "
            // PM".
            final View itemlayout = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = itemlayout.findViewById(R.id.time_tv);
            TextView PM_AM_tv = itemlayout.findViewById(R.id.PM_AM_tv);
            TextView place_tv = itemlayout.findViewById(R.id.place);

            String hours = String.valueOf(staticScheduleModel6.getSessionArrayList().get(i).getTime_hours());
            String mins = String.valueOf(staticScheduleModel6.getSessionArrayList().get(i).getTime_mins());

            if (Integer.parseInt(hours) < 10) {
                hours = "0" + hours;
            }
            if (Integer.parseInt(mins) < 10) {
                mins = "0" + mins;
            }

            time_tv.setText(hours + ":" + mins);
            place_tv.setText(staticScheduleModel6.getSessionArrayList().get(i).getPlace());
            PM_AM_tv.setText(" " + staticScheduleModel6.getSessionArrayList().get(i).getAm_Pm());

            ll_item6.addView(itemlayout);
        }

        /// sunday 6
        for (int i = 0; i < staticScheduleModel7.getSessionArrayList().size(); i++) {
            // Seventh group: five rows go into ll_item7, the first being s19 as "08:30" with "
            // AM".
            final View itemlayout = inflater.inflate(R.layout.additional_time, parent, false);
            TextView time_tv = itemlayout.findViewById(R.id.time_tv);
            TextView PM_AM_tv = itemlayout.findViewById(R.id.PM_AM_tv);
            TextView place_tv = itemlayout.findViewById(R.id.place);

            String hours = String.valueOf(staticScheduleModel7.getSessionArrayList().get(i).getTime_hours());
            String mins = String.valueOf(staticScheduleModel7.getSessionArrayList().get(i).getTime_mins());

            if (Integer.parseInt(hours) < 10) {
                hours = "0" + hours;
            }
            if (Integer.parseInt(mins) < 10) {
                mins = "0" + mins;
            }

            time_tv.setText(hours + ":" + mins);
            place_tv.setText(staticScheduleModel7.getSessionArrayList().get(i).getPlace());
            PM_AM_tv.setText(" " + staticScheduleModel7.getSessionArrayList().get(i).getAm_Pm());

            // Every loop looks up the same view ids in additional_time, so renaming one of those
            // ids means changing all seven loops.
            ll_item7.addView(itemlayout);
        }


    }
}
