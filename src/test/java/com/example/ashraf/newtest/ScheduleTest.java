/*
 * Drives the schedule screen end to end in Robolectric against the backend: it inserts weekly and
 * dated sessions with post, sets USER_PREF through login, reaches TappedScheduleScreen from
 * StudentScreen's circle menu and reads each list back as sorted, "|"-joined row texts. The boss
 * tests go through AddScheduleActivity's popup pickers and confirmation dialogs, and the delete
 * tests expect the screen to finish and start a fresh copy, which reopened builds only after the
 * delete toast appears. Every read waits on the looper with waitUntil, since the lists fill from
 * answers arriving on other threads.
 */
package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hitomi.cmlibrary.CircleMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The schedule screen: its three tabs, and a boss adding and deleting sessions. */
public class ScheduleTest extends BackendTest {

    /**
     * Ordered Saturday first, the order ScheduleJobsTest.today maps week days onto; SAT and SUN
     * are its first two entries.
     */
    static final String[] DAYS = {"السبت", "الاحد", "الاثنين", "الثلاثاء", "الاربعاء", "الخميس", "الجمعه"};
    static final String SAT = DAYS[0], SUN = DAYS[1];
    /**
     * Toast texts the app shows once a session is added or deleted; tests wait on them to know a
     * request has finished.
     */
    static final String ADDED = "تم اضافة الميعاد", DELETED = "تم حذف الميعاد";

    @Test
    public void studentSeesTheWeeklyDatedAndFixedTabs() {
        weekly(SAT, "9", "5", "AM", "Hall A");
        weekly(SAT, "11", "30", "PM", "Hall B");
        weekly(SUN, "1", "0", "PM", "Hall C");
        post("insert_schedule.php", "date_and_time", "2026-3-5 7:30", "place", "Club", "am_pm", "AM");
        login("STUDENT_KEY");
        TappedScheduleScreen screen = openSchedule();
        assertEquals(View.GONE, screen.findViewById(R.id.add_schedule_btn).getVisibility());

        // Hours and minutes sent as 9 and 5 come back zero-padded as 09:05, AM/PM keeps a leading
        // space, and a day with two sessions shows both in one row, so three sessions make two
        // rows.
        List<String> week = Arrays.asList("الاحد|01:00| PM|Hall C", "السبت|09:05| AM|Hall A|11:30| PM|Hall B");
        assertEquals(week, weeklyRows(screen, 2));
        assertEquals(Arrays.asList("05-03-2026|07:30|AM|Club"), datedRows(screen, 1));

        showTab(screen, 2);
        // The fixed table's rows are reached through item2's grandparent; only child 0's start and
        // part of child 5 are checked.
        ViewGroup table = (ViewGroup) screen.findViewById(R.id.top_schedule_item2).getParent().getParent();
        assertTrue(texts(table.getChildAt(0)).startsWith("السبت|09:30| AM|المصطفى"));
        assertTrue(texts(table.getChildAt(5)).contains("|09:00| PM|الرواد"));
        // back on the weekly tab, each day still shows its sessions once
        showTab(screen, 0);
        assertEquals(week, weeklyRows(screen, 2));
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnSessions() {
        // Day d gets a weekly session at hour d+1 in place Pd and a dated one on March d+1 in
        // place Dd, so every row's text follows from its day alone.
        for (int d = 0; d < 14; d++) {
            if (d < 7) weekly(DAYS[d], "" + (d + 1), "0", "AM", "P" + d);
            post("insert_schedule.php", "date_and_time", "2026-3-" + (d + 1) + " 7:30", "place", "D" + d, "am_pm", "AM");
        }
        login("STUDENT_KEY");
        TappedScheduleScreen screen = openSchedule();
        ListView list = screen.findViewById(R.id.SSchedule_listView);
        waitUntil(() -> list.getChildCount() > 0);
        // Both lists are scrolled 1000 px so their rows get recycled; the assertion below confirms
        // the scroll really left the first position.
        list.scrollListBy(1000);
        RecyclerView dated = screen.findViewById(R.id.VSchedule_recyclerView);
        dated.scrollBy(0, 1000);
        idleFor(100);
        assertTrue(list.getFirstVisiblePosition() > 0 && dated.getChildAdapterPosition(dated.getChildAt(0)) > 0);
        for (String row : rows(list)) {
            int d = Arrays.asList(DAYS).indexOf(row.substring(0, row.indexOf('|')));
            // For example the row starting with DAYS[2] must read exactly DAYS[2]|03:00| AM|P2,
            // with nothing of another day left in it.
            assertEquals(DAYS[d] + "|0" + (d + 1) + ":00| AM|P" + d, row);
        }
        for (String row : rows(dated)) {
            // The first two characters are the day of the month, so 05-03-2026 gives d = 4 and
            // place D4.
            int d = Integer.parseInt(row.substring(0, 2)) - 1;
            assertEquals(row.substring(0, 10) + "|07:30|AM|D" + d, row);
        }
    }

    @Test
    public void aRecycledWeeklyCardShowsOnlyItsOwnDaysSessions() {
        ArrayList<StaticScheduleModel> days = new ArrayList<>(Arrays.asList(
                new StaticScheduleModel("السبت", new ArrayList<>(Arrays.asList(new Session(9, 5, "AM", "Hall A"), new Session(11, 30, "PM", "Hall B")))),
                new StaticScheduleModel("الاحد", new ArrayList<>(Arrays.asList(new Session(1, 0, "PM", "Hall C"))))));
        StaticScheduleRecyclerAdapter adapter = new StaticScheduleRecyclerAdapter(RuntimeEnvironment.getApplication(), days);
        StaticScheduleRecyclerAdapter.MyViewHolder card = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding one holder first to Saturday's two sessions and then to Sunday's one acts as a
        // recycled card; only Sunday's row may remain.
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        assertEquals("الاحد|01:00| PM|Hall C", texts(card.itemView));
    }

    @Test
    public void weeklyDaysAnsweringAfterTheTimerAreShownAndAClosedScreenIsLeftAlone() {
        weekly(SAT, "9", "5", "AM", "Hall A");
        login("STUDENT_KEY");
        TappedScheduleScreen screen;
        // The screen is opened and 3.5 s of looper time run while this block holds the backend's
        // monitor; after the block, weeklyRows waits for the Saturday row to arrive.
        synchronized (backend) { // the days answer only after the tab's 3 s timer
            screen = openSchedule();
            idleFor(3500);
        }
        assertEquals(Arrays.asList("السبت|09:05| AM|Hall A"), weeklyRows(screen, 1));

        // A second screen is built, destroyed after 100 ms and idled past its timer; the test
        // passes as long as nothing reaching the closed screen throws.
        ActivityController<TappedScheduleScreen> closed = Robolectric.buildActivity(TappedScheduleScreen.class).setup();
        idleFor(100);
        closed.destroy();
        idleFor(3500);
    }

    @Test
    public void bossAddsADatedAndAWeeklySession() {
        login("BOSS_KEY");
        TappedScheduleScreen screen = openSchedule();
        screen.findViewById(R.id.add_schedule_btn).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();

        // Each pick opens a picker's popup and chooses the item by title; the month is chosen by
        // the name the spinner lists.
        pick(add, R.id.year_spinner, "2026");
        pick(add, R.id.month_spinner, "مارس");
        pick(add, R.id.day_spinner, "5");
        pick(add, R.id.hours_spinner, "7");
        pick(add, R.id.minutes_spinner, "30");
        pick(add, R.id.AM_PM_spinner, "AM");
        // An empty place must bring the toast asking for a place and no confirmation dialog, which
        // save asserts.
        save(add, R.id.place_et, "", R.id.save_schedule);
        assertEquals("من فضلك ادخل المكان", ShadowToast.getTextOfLatestToast());
        save(add, R.id.place_et, "Club", R.id.save_schedule);
        waitUntil(() -> ADDED.equals(ShadowToast.getTextOfLatestToast()));

        pick(add, R.id.static_day, SUN);
        pick(add, R.id.static_hours_spinner, "9");
        // Weekly minutes are listed zero-padded, so 05 is picked here.
        pick(add, R.id.static_minutes_spinner, "05");
        pick(add, R.id.static_AM_PM, "PM");
        save(add, R.id.static_place_et, "", R.id.save_static_schedule);
        assertEquals("من فضلك ادخل المكان", ShadowToast.getTextOfLatestToast());
        save(add, R.id.static_place_et, "Hall", R.id.save_static_schedule);
        waitUntil(() -> ADDED.equals(ShadowToast.getTextOfLatestToast()));

        // The backend stores the dated session in full form, so 2026, March, 5 and 7:30 read back
        // as 2026-03-05 07:30:00.
        assertTrue(post("select_schedule.php").contains("\"date_and_time\":\"2026-03-05 07:30:00\""));
        TappedScheduleScreen again = openSchedule();
        assertEquals(Arrays.asList("الاحد|09:05| PM|Hall"), weeklyRows(again, 1));
        assertEquals(Arrays.asList("05-03-2026|07:30|AM|Club"), datedRows(again, 1));
    }

    @Test
    public void bossDeletesAWeeklySessionByItsNumber() {
        weekly(SAT, "9", "5", "AM", "Hall A");
        weekly(SAT, "11", "30", "PM", "Hall B");
        weekly(SUN, "1", "0", "PM", "Hall C");
        login("BOSS_KEY");
        TappedScheduleScreen screen = openSchedule();
        weeklyRows(screen, 2);
        longPress(screen.findViewById(R.id.SSchedule_listView), SAT);
        // Number 2 names Saturday's second session; the remaining rows show that Hall B, the 11:30
        // PM one, is the one removed.
        enterSessionNumber("2");

        TappedScheduleScreen again = reopened(screen);
        assertEquals(Arrays.asList("الاحد|01:00| PM|Hall C", "السبت|09:05| AM|Hall A"), weeklyRows(again, 2));
    }

    @Test
    public void weeklyDeleteRefusesBadNumbersAndStudentsCannotDelete() {
        weekly(SAT, "9", "5", "AM", "Hall A");
        weekly(SAT, "11", "30", "PM", "Hall B");
        login("BOSS_KEY");
        TappedScheduleScreen screen = openSchedule();
        weeklyRows(screen, 1);
        longPress(screen.findViewById(R.id.SSchedule_listView), SAT);
        // Saturday has two sessions, so only 1 and 2 are accepted: an empty entry, a non-number, 0
        // and 3 each get their own toast.
        String[][] refused = {{"", "من فضلك ادخل رقم الميعاد"}, {"x", "من فضلك ادخل رقم فقط"},
                {"0", "من فضلك ادخل رقم مسموح"}, {"3", "من فضلك ادخل رقم مسموح"}};
        for (String[] entry : refused) {
            enterSessionNumber(entry[0]);
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
        }
        // After every refusal the dialog stays open, the screen keeps running and the server still
        // holds Hall B.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(!screen.isFinishing() && post("select_saterday.php").contains("Hall B"));

        post("insert_schedule.php", "date_and_time", "2026-3-5 7:30", "place", "Club", "am_pm", "AM");
        login("STUDENT_KEY");
        screen = openSchedule();
        weeklyRows(screen, 1);
        datedRows(screen, 1);
        // As a student, long presses on a weekly and a dated row must open no dialog, so the
        // latest dialog stays the one seen before.
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(screen.findViewById(R.id.SSchedule_listView), SAT);
        ((RecyclerView) screen.findViewById(R.id.VSchedule_recyclerView)).getChildAt(0).performLongClick();
        idleFor(100);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bossDeletesADatedSession() {
        post("insert_schedule.php", "date_and_time", "2026-3-5 7:30", "place", "Club", "am_pm", "AM");
        post("insert_schedule.php", "date_and_time", "2026-4-6 8:00", "place", "Hall", "am_pm", "PM");
        login("BOSS_KEY");
        TappedScheduleScreen screen = openSchedule();
        // Row 0 of the dated list is the March session; confirming its dialog deletes it, leaving
        // only the April one.
        datedRows(screen, 2);
        ((RecyclerView) screen.findViewById(R.id.VSchedule_recyclerView)).getChildAt(0).performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);

        TappedScheduleScreen again = reopened(screen);
        assertEquals(Arrays.asList("06-04-2026|08:00|PM|Hall"), datedRows(again, 1));
    }

    // ---- helpers

    static void weekly(String day, String hours, String minutes, String amPm, String place) {
        post("insert_static_schedule.php", "place", place, "day", day, "hours", hours, "minutes", minutes, "am_pm", amPm);
    }

    /** USER_PREF as LoginScreen stores it for a boss or a student. */
    static void login(String key) {
        // Clearing first keeps boss and student keys from mixing; commit writes at once, so the
        // screen built next reads the new values.
        android.content.SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().clear();
        if (key.equals("BOSS_KEY")) prefs.putString("BOSS_KEY", "boss");
        else prefs.putString("STUDENT_KEY", "student").putInt("STUDENT_ID", 1).putString("STUDENT_NAME", "Ali");
        prefs.commit();
    }

    /** The home screen, its circle menu's item 2, then the screen that item opens. */
    static TappedScheduleScreen openSchedule() {
        StudentScreen home = Robolectric.buildActivity(StudentScreen.class).setup().get();
        ((CircleMenu) home.findViewById(R.id.circle_menu)).getChildAt(1 + 2).performClick();
        // 1.2 s of looper time is run before the started intent is read, so a start posted after
        // the click has already happened.
        idleFor(1200);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TappedScheduleScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TappedScheduleScreen.class, intent).setup().get();
    }

    /** After a delete: the screen closed itself and started a new one, shown once the delete is done. */
    static TappedScheduleScreen reopened(TappedScheduleScreen screen) {
        assertTrue(screen.isFinishing());
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TappedScheduleScreen.class.getName(), intent.getComponent().getClassName());
        // Building the new screen only after the delete toast makes it load the list once the
        // session is gone.
        waitUntil(() -> DELETED.equals(ShadowToast.getTextOfLatestToast()));
        return Robolectric.buildActivity(TappedScheduleScreen.class, intent).setup().get();
    }

    static List<String> weeklyRows(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.SSchedule_listView);
        // Waiting for an exact row count means a list with duplicate or missing days keeps the
        // test waiting until it times out.
        waitUntil(() -> list.getChildCount() == count);
        return rows(list);
    }

    static List<String> datedRows(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.VSchedule_recyclerView);
        waitUntil(() -> list.getChildCount() == count);
        return rows(list);
    }

    /** The texts of each row, "|"-joined; the rows sorted, as the weekly days come in any order. */
    static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        // Sorting makes the result independent of arrival order; dated rows sort as text, which
        // puts them in day-of-month order first.
        Collections.sort(rows);
        return rows;
    }

    static String texts(View view) {
        // A TextView gives its text even when empty; empty texts are dropped only when joining a
        // group's children. For example a weekly row with a day, 09:05, AM and Hall A gives
        // day|09:05| AM|Hall A.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> parts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) parts.add(text);
        }
        return String.join("|", parts);
    }

    /** Taps the tab, then draws frames while the page scrolls into place. */
    static void showTab(Activity screen, int tab) {
        ((TabLayout) screen.findViewById(R.id.schedule_tabs)).getTabAt(tab).select();
        // Drawing 60 frames 16 ms apart, about 1 s, into an off-screen 480 by 800 bitmap lets the
        // pager's scroll finish and the page lay out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Holds a finger on the weekly row of that day for as long as a long press takes. */
    static void longPress(ListView list, String day) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).startsWith(day)) {
                // The touch lands at the centre of the matching row, in the list's coordinates.
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                // Holding for the tap timeout plus the long-press timeout plus 50 ms lets the
                // list's long-press check fire before the up event arrives.
                idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50);
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no row " + day);
    }

    static void enterSessionNumber(String number) {
        // The delete dialog is the latest alert dialog, so after a refused number the same dialog
        // takes the next entry.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.delete_session_et)).setText(number);
        dialog.findViewById(R.id.delete_session_btn).performClick();
        idleFor(100);
    }

    /** Taps a picker button, then the item of that title in the popup menu it opens. */
    static void pick(Activity screen, int picker, String title) {
        screen.findViewById(picker).performClick();
        idleFor(100);
        // The popup is the window added last, so its ListView is searched for there.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                idleFor(100);
                // After the click the picker must show the chosen title, which checks that the
                // selection reached the screen.
                assertEquals(title, ((TextView) screen.findViewById(picker)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    static ListView find(View view) {
        // Depth-first: returns the first ListView found, or null when the tree holds none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Types the place and saves; a confirmation that comes up is answered yes. */
    static void save(Activity screen, int placeField, String place, int saveButton) {
        // The latest dialog before and after the click is compared: with an empty place no
        // confirmation may appear, otherwise a new one must.
        Dialog before = ShadowDialog.getLatestDialog();
        ((TextView) screen.findViewById(placeField)).setText(place);
        screen.findViewById(saveButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (place.isEmpty()) {
            assertSame(before, confirm);
            return;
        }
        assertNotEquals(before, confirm);
        // Clearing toasts first means the caller's wait for the added toast can only match this
        // save's answer, not an earlier one.
        ShadowToast.reset();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }
}
