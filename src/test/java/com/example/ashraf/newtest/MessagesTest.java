/*
 * Drives the messaging screens end to end against the test backend. message seeds rows straight
 * through insert_msg.php, and openInbox opens ReceiveMessagesScreen as the boss from circle item 1
 * of home(0). rows then flattens each visible row into a "sender | date-time | content" string for
 * exact comparison. The student test instead sends from SendMessagesScreen via home(1) and reads
 * back what select_msgs.php stored. Screens are only read after their progress dialog has closed,
 * because the backend answers asynchronously.
 */
package com.example.ashraf.newtest;

import static com.example.ashraf.newtest.LessonsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A student writes to the teacher; the boss reads and deletes the messages. */
public class MessagesTest extends BackendTest {

    /**
     * Writes one message row directly into the backend, bypassing the app; the stored date-time is
     * exactly the string passed, so later row comparisons can use fixed timestamps.
     */
    static void message(String userId, String name, String content, String dateTime) {
        post("insert_msg.php", "msg_content", content, "msg_dateTime", dateTime, "user_id", userId, "user_name", name);
    }

    /** Circle item 1 as the boss, once the messages (or the error) have arrived. */
    static ReceiveMessagesScreen openInbox() {
        tapCircle(home(0), 1);
        return loaded(next(ReceiveMessagesScreen.class));
    }

    /**
     * The inbox shows a progress dialog while fetching; its rows and empty-inbox text only mean
     * anything once the dialog closes, whether the fetch succeeded or failed.
     */
    static ReceiveMessagesScreen loaded(ReceiveMessagesScreen inbox) {
        waitUntil(() -> !inbox.progressDialog.isShowing());
        return inbox;
    }

    /** Each row as the boss sees it: sender | date-time | content. */
    static List<String> rows(ReceiveMessagesScreen inbox) {
        // Only laid-out rows are children of the list, so this reads what is on screen rather than
        // the whole adapter; two messages fit, so both are read.
        RecyclerView list = inbox.findViewById(R.id.recycleMessagesList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.msg_user_name) + " | " + text(row, R.id.msg_date_time) + " | " + text(row, R.id.msg_content));
        }
        return rows;
    }

    @Test
    public void studentSendsAMessageStampedWithTheTime() {
        students(1);
        tapCircle(home(1), 1);
        SendMessagesScreen send = next(SendMessagesScreen.class);
        // Waits for the teacher's broadcast text to load, so the clicks below act on a fully
        // initialised screen.
        waitUntil(() -> text(send, R.id.message_for_all_students).equals("مراجعة الفصل الأول يوم الخميس القادم، ذاكروا جيدا"));

        // A click with an empty message area must only show a toast and leave the progress dialog
        // closed, so no request is sent.
        send.findViewById(R.id.send_new_msg).performClick();
        assertEquals("ادخل رسالتك أولا", ShadowToast.getTextOfLatestToast());
        assertFalse(SendMessagesScreen.progressDialog.isShowing());

        ((EditText) send.findViewById(R.id.msg_area)).setText("When is the exam?");
        DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Both bounds are cut to whole minutes, so the app's stamp is expected with seconds "00".
        // Taking one before and one after the click still passes when a minute boundary falls
        // between them, e.g. 14:06:00 before and 14:07:00 after.
        String before = stamp.format(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES));
        send.findViewById(R.id.send_new_msg).performClick();
        String after = stamp.format(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES));
        assertTrue(SendMessagesScreen.progressDialog.isShowing());
        waitUntil(() -> !SendMessagesScreen.progressDialog.isShowing());
        assertEquals("تم ارسال الرسالة", ShadowToast.getTextOfLatestToast());
        String stored = post("select_msgs.php");
        // The stored JSON must equal one of the two candidates exactly, with msg_id 1 and the
        // sender Student1 created by students(1).
        assertTrue(stored, stored.equals(stored(before)) || stored.equals(stored(after)));
    }

    /**
     * The expected select_msgs.php answer for the single message; field order matters, since the
     * comparison is plain string equality.
     */
    static String stored(String dateTime) {
        return "{\"MESSAGE\":[{\"msg_id\":1,\"msg_content\":\"When is the exam?\",\"user_id\":1,\"msg_dateTime\":\""
                + dateTime + "\",\"user_name\":\"Student1\"}]}";
    }

    @Test
    public void bossReadsEveryMessageOrNoNewMessages() {
        ReceiveMessagesScreen inbox = openInbox();
        assertEquals("لا توجد رسائل جديده", text(inbox, R.id.no_msg_tv));

        message("1", "Student1", "When is the exam?", "2026-03-05 14:07:00");
        message("2", "Student2", "Thanks!", "2026-03-06 09:30:00");
        // A fresh inbox is opened because the first one fetched before the messages existed.
        inbox = openInbox();
        assertEquals(List.of("Student1 | 2026-03-05 14:07:00 | When is the exam?",
                "Student2 | 2026-03-06 09:30:00 | Thanks!"), rows(inbox));
        assertEquals("", text(inbox, R.id.no_msg_tv));
    }

    @Test
    public void bossDeletesAMessageAfterALongPress() {
        message("1", "Student1", "When is the exam?", "2026-03-05 14:07:00");
        message("2", "Student2", "Thanks!", "2026-03-06 09:30:00");
        ReceiveMessagesScreen inbox = openInbox();

        ((RecyclerView) inbox.findViewById(R.id.recycleMessagesList)).getChildAt(0).performLongClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(inbox::isFinishing);
        assertEquals("تم حذف الرساله ", ShadowToast.getTextOfLatestToast());

        inbox = loaded(next(ReceiveMessagesScreen.class));
        assertEquals(List.of("Student2 | 2026-03-06 09:30:00 | Thanks!"), rows(inbox));
    }
}
