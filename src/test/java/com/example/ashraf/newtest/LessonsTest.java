/*
 * Robolectric tests for the lessons grid LessonsQuestionsActivity, reached as a student or the
 * boss reaches it. home stores a login in USER_PREF, openLessons taps circle item 3, runs the two
 * splash screens for 3000 ms each and waits until the grid has an adapter. Data is seeded through
 * post to backend endpoints. intercept routes a single endpoint, through the default
 * ProxySelector, to a local HttpServer that returns a chosen answer a second late. tiles turns
 * each tile into its name plus any visible mark, so whole grids are compared as lists of strings.
 */
package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lessons grid of a student, and the boss managing the lessons. */
public class LessonsTest extends BackendTest {

    /** Logs in as LoginScreen stores it (a student's id, or 0 for the boss) and opens the home screen. */
    static StudentScreen home(int studentId) {
        // clear() runs first so that a login left by an earlier test, boss or student, cannot mix
        // with this one.
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().clear();
        // Any id of 0 or below logs in the boss instead of a student.
        if (studentId > 0) {
            prefs.putString("STUDENT_KEY", "student").putInt("STUDENT_ID", studentId)
                    .putString("STUDENT_NAME", "Student" + studentId).commit();
        } else {
            prefs.putString("BOSS_KEY", "boss").commit();
        }
        return Robolectric.buildActivity(StudentScreen.class).setup().get();
    }

    /** Taps item i of the home screen's circle menu (child 0 is the centre button). */
    static void tapCircle(StudentScreen home, int i) {
        ((ViewGroup) home.findViewById(R.id.circle_menu)).getChildAt(i + 1).performClick();
        idleFor(1200);
    }

    /** Starts the activity the app asked for last, with the app's intent. */
    static <T extends Activity> T next(Class<T> type) {
        // Reading from the application's shadow finds a start made by any activity; the class is
        // checked before the activity is built.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Registers Student1 … StudentN (user ids 1 … n) through the backend. */
    static void students(int n) {
        for (int i = 1; i <= n; i++) {
            // Each student i gets name "Student" + i, ssd i and phone "010" + i; for example, i =
            // 2 gives Student2 and 0102.
            post("insert_user.php", "user_name", "Student" + i, "user_parent_name", "Ali", "user_password", "1", "ssd",
                    "" + i, "user_phone", "010" + i, "user_p_phone", "011", "appointment_day", "السبت", "appointment_time", "5");
        }
    }

    static void lessons(String... names) {
        // Lessons are inserted in the given order; the tests rely on ids following it, for example
        // Waves 1 and Heat 2.
        for (String name : names) post("insert_lesson.php", "lesson_name", name);
    }

    static String text(Object in, int id) {
        // Anything that is neither an Activity nor a Dialog is treated as a View.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Clicks a button of the latest support AlertDialog. */
    static void answerDialog(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The short idle lets the dialog that a button opens next show up.
        idleFor(10);
    }

    /** Circle item 3, its two splash screens, and the grid once the lessons and marks have arrived. */
    static LessonsQuestionsActivity openLessons(StudentScreen home) {
        tapCircle(home, 3);
        next(QuestionsSplash.class);
        // Each splash screen waits 3000 ms before starting the next screen.
        idleFor(3000);
        next(QuestionsSplash2.class);
        idleFor(3000);
        return loaded(next(LessonsQuestionsActivity.class));
    }

    static LessonsQuestionsActivity loaded(LessonsQuestionsActivity lessons) {
        waitUntil(() -> ((GridView) lessons.findViewById(R.id.lessons_q_gridView)).getAdapter() != null);
        return lessons;
    }

    /** What each tile shows: the name, and the mark when it is visible. */
    static List<String> tiles(LessonsQuestionsActivity lessons) {
        GridView grid = lessons.findViewById(R.id.lessons_q_gridView);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh tile for each position, so every tile
            // is read even if it is not laid out on screen.
            View tile = grid.getAdapter().getView(i, null, grid);
            View mark = tile.findViewById(R.id.lesson_mark_tv);
            // The mark follows the name after a space only when visible, for example "Waves ✔ 3";
            // a hidden mark gives just "Light".
            tiles.add(text(tile, R.id.lesson_name_tv) + (mark.getVisibility() == View.VISIBLE ? " " + text(tile, R.id.lesson_mark_tv) : ""));
        }
        return tiles;
    }

    /** Until closed, a server in the way answers the endpoint ("/x.php"), a second late, with this status and body. */
    static AutoCloseable intercept(String endpoint, int status, String body) throws IOException {
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Parking one second makes the answer late, so the screen must still be waiting on it
            // when the answer comes.
            LockSupport.parkNanos(1_000_000_000L);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer reads a length of -1 as no body, so an empty body is sent that way;
            // otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Only URIs whose path ends with the endpoint go to the local server, used as an
                // HTTP proxy; its "/" context answers any proxied path, and all other requests
                // keep the earlier selector.
                return uri.getPath().endsWith(endpoint)
                        ? List.of(new Proxy(Proxy.Type.HTTP, server.getAddress())) : normal.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Closing restores the earlier selector and stops the server at once; the tests close it
        // in try-with-resources after the grid has loaded.
        return () -> {
            ProxySelector.setDefault(normal);
            server.stop(0);
        };
    }

    static void longPress(LessonsQuestionsActivity lessons, int position) {
        GridView grid = lessons.findViewById(R.id.lessons_q_gridView);
        // The listener is called directly, with a null view and the position reused as the id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        idleFor(10);
    }

    @Test
    public void studentSeesActiveLessonsHisMarksAndTheInfo() {
        students(2);
        lessons("Waves", "Heat", "Light");
        // Lesson 2 is switched off, so only lessons 1 and 3 are active.
        post("change_trigger.php", "lesson_id", "2", "statue", "off");
        post("save_degree.php", "lesson_id", "1", "user_id", "1", "mark", "3", "false_mark", "1");
        // Student 1 has mark 3 on lesson 1, while the mark on lesson 3 belongs to student 2.
        post("save_degree.php", "lesson_id", "3", "user_id", "2", "mark", "5", "false_mark", "0");

        LessonsQuestionsActivity lessons = openLessons(home(1));

        // Student 1 sees the two active lessons, with his own mark only on Waves; Light shows no
        // mark because that mark is student 2's.
        assertEquals(List.of("Waves ✔ 3", "Light"), tiles(lessons));
        assertEquals("3", text(lessons, R.id.full_degree_tv));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        lessons.findViewById(R.id.show_info).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).contains("ال 20 الاوائل فقط"));

        ((GridView) lessons.findViewById(R.id.lessons_q_gridView)).performItemClick(null, 1, 1);
        Intent light = shadowOf(lessons).getNextStartedActivity();
        assertEquals("3", light.getStringExtra("LESSON_ID"));
        assertEquals("Light", light.getStringExtra("LESSON_NAME"));
        assertFalse(light.hasExtra("SOLVED"));
    }

    @Test
    public void tilesOpenTheirOwnLessonWhateverTheOrderOfTheMarks() throws Exception {
        lessons("Waves", "Heat");
        LessonsQuestionsActivity lessons;
        // The marks arrive with lesson 2 first and lesson 1 second, and no students are registered
        // here.
        try (AutoCloseable server = intercept("/select_lesson_mark.php", 200, "{\"USER_LESSON\":["
                + "{\"user_id\":1,\"lesson_id\":2,\"degree\":4,\"false_degree\":1},"
                + "{\"user_id\":1,\"lesson_id\":1,\"degree\":0,\"false_degree\":0}]}")) {
            lessons = openLessons(home(1));
        }
        // Heat, with degree 4, comes first, and Waves shows no mark for its degree of 0; tapping
        // position 0 must then open lesson 2, not lesson 1.
        assertEquals(List.of("Heat ✔ 4", "Waves"), tiles(lessons));
        ((GridView) lessons.findViewById(R.id.lessons_q_gridView)).performItemClick(null, 0, 0);
        Intent heat = shadowOf(lessons).getNextStartedActivity();
        assertEquals("2", heat.getStringExtra("LESSON_ID"));
        assertEquals("Heat", heat.getStringExtra("LESSON_NAME"));
        assertEquals(4, heat.getIntExtra("LAST_DEGREE", 0));
    }

    @Test
    public void aLessonsAnswerThatDoesNotParseLeavesAnEmptyGrid() throws Exception {
        students(1);
        lessons("Waves");
        // An answer with no lessons array leaves no tiles.
        try (AutoCloseable server = intercept("/select_lessons.php", 200, "{}")) {
            assertEquals(List.of(), tiles(openLessons(home(1))));
        }
        // The error toast and the closed progress dialog are checked after the interception has
        // ended.
        assertEquals("خطأ فى الشبكه", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bossAddsRenamesAndDeletesLessons() {
        lessons("Waves", "Heat", "Off");
        post("change_trigger.php", "lesson_id", "3", "statue", "off"); // not listed, not even as an empty tile
        // A question on lesson 2 is added so that deleting that lesson can be checked to remove it
        // too.
        post("insert_question.php", "question_title", "Q", "answer1", "a", "answer2", "b", "answer3", "c",
                "answer4", "d", "correct_answer", "1", "lesson_id", "2");
        // The boss sees only the active lessons, and no marks.
        LessonsQuestionsActivity lessons = openLessons(home(0));
        assertEquals(List.of("Waves", "Heat"), tiles(lessons));

        lessons.findViewById(R.id.add_lesson).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.add_lesson_btn).performClick();
        assertEquals("من فضلك ادخل اسم الدرس", ShadowToast.getTextOfLatestToast());
        // With an empty name, only a toast is shown and the add dialog stays open.
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.add_lesson_et)).setText("Optics");
        add.findViewById(R.id.add_lesson_btn).performClick();
        // Adding finishes the grid, which then starts a new grid; next picks that one up.
        assertTrue(lessons.isFinishing());
        waitUntil(() -> "تم اضافة الدرس".equals(ShadowToast.getTextOfLatestToast()));
        lessons = loaded(next(LessonsQuestionsActivity.class));
        assertEquals(List.of("Waves", "Heat", "Optics"), tiles(lessons));

        longPress(lessons, 0);
        // In the long-press dialog, the negative button leads to renaming and the positive button
        // to deleting.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.change_lesson_et)).setText("Sound");
        rename.findViewById(R.id.change_lesson_btn).performClick();
        waitUntil(() -> "تم تغيير اسم الدرس".equals(ShadowToast.getTextOfLatestToast()));
        lessons = loaded(next(LessonsQuestionsActivity.class));
        assertEquals(List.of("Sound", "Heat", "Optics"), tiles(lessons));

        longPress(lessons, 1);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_lesson_btn).performClick();
        waitUntil(() -> "تم حذف الدرس".equals(ShadowToast.getTextOfLatestToast()));
        lessons = loaded(next(LessonsQuestionsActivity.class));
        assertEquals(List.of("Sound", "Optics"), tiles(lessons));
        // After Heat is deleted, no questions are left, including the one on lesson 2.
        assertEquals("{\"QUESTIONS\":[]}", post("select_questions.php"));
    }
}
