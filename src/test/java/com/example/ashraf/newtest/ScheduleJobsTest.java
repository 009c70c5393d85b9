/*
 * Runs each schedule job service as the system would and checks the notifications it posts against
 * sessions inserted through the backend for dates around today. Sessions go in through dated and
 * weekly, and run creates the job, starts it with null parameters, then moves the looper clock
 * past 10.5 s so the job's request can answer and its delayed check can fire. notifications then
 * reads every posted notification as its title followed by its text. All dates derive from TODAY,
 * so inserted sessions and expected texts agree on one day.
 */
package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobService;
import android.content.Context;
import android.os.SystemClock;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The schedule jobs Splash schedules, started as the system starts them, on the sessions of today's clock. */
public class ScheduleJobsTest extends BackendTest {

    static final String[] DAYS = ScheduleTest.DAYS;
    /**
     * Taken once when the class loads, so inserted sessions, day names and expected texts all use
     * the same date.
     */
    static final LocalDate TODAY = LocalDate.now();

    @Test
    public void variableJobCountsTodaysDatedSessions() {
        // Two sessions today and one tomorrow: the single notification must count 2, which shows
        // tomorrow's session is left out.
        dated(TODAY, "Club");
        dated(TODAY.plusDays(1), "Hall");
        dated(TODAY, "School");
        assertTrue(shadowOf(run(VariableSessionsJobService.class)).getIsJobFinished());
        assertEquals(Collections.singletonList("اليوم\n" + dayMonthYear(TODAY) + "\nيوافق جدول استاذ سمير "
                + " يوجد 2  مواعيد لأستاذ سمير اليوم "), notifications());
    }

    @Test
    public void variableJob2PostsOneNotificationPerSessionAbove99() {
        // Sessions 1 to 101 all fall on later days, so none is today; the expected list holds only
        // the notifications for the 100th and 101st inserted, each titled with its own date.
        for (int id = 1; id <= 101; id++) dated(TODAY.plusDays(id), "Hall " + id);
        assertTrue(shadowOf(run(VariableSessionsJobService2.class)).getIsJobFinished());
        List<String> expected = new ArrayList<>();
        for (int id = 100; id <= 101; id++) {
            expected.add("اليوم\n" + dayMonthYear(TODAY.plusDays(id)) + "\nسيوافق جدول استاذ سمير " + " يوجد مواعيد جديده قادمه لأستاذ سمير ");
        }
        assertEquals(expected, notifications());
    }

    @Test
    public void staticJobCountsTodaysWeeklySessions() {
        weekly(today(0), "Hall A");
        weekly(today(1), "Hall B");
        weekly(today(0), "Hall C");
        assertTrue(shadowOf(run(StaticSessionsJobService.class)).getIsJobFinished());
        assertEquals(Collections.singletonList("اليوم : " + today(0) + " يوجد 2  مواعيد لأستاذ كريم اليوم "), notifications());
    }

    @Test
    public void nothingIsPostedWhenNoSessionIsToday() {
        // Each dated session differs from today in one field only (year, then month, then day).
        // The month is March when today is in January and January otherwise; the day is 2 on the
        // 1st and 1 otherwise.
        dated(TODAY.plusYears(1), "next year");
        dated(TODAY.withMonth(TODAY.getMonthValue() == 1 ? 3 : 1), "other month");
        dated(TODAY.withDayOfMonth(TODAY.getDayOfMonth() == 1 ? 2 : 1), "other day");
        // The weekly sessions take the six other day names, every day but today's.
        for (int other = 1; other < 7; other++) weekly(today(other), "Hall " + other);
        run(VariableSessionsJobService.class);
        run(VariableSessionsJobService2.class);
        run(StaticSessionsJobService.class);
        assertEquals(Collections.emptyList(), notifications());
    }

    static void dated(LocalDate date, String place) {
        // The date goes out unpadded, for example 2026-3-5 7:30, while the expected titles use
        // dayMonthYear's zero-padded 05-03-2026.
        post("insert_schedule.php", "date_and_time", date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth() + " 7:30",
                "place", place, "am_pm", "PM");
    }

    static void weekly(String day, String place) {
        post("insert_static_schedule.php", "place", place, "day", day, "hours", "9", "minutes", "5", "am_pm", "AM");
    }

    /** The Arabic name of the day that many days after today. */
    static String today(int later) {
        // getValue runs from Monday 1 to Sunday 7, and adding 1 modulo 7 maps it onto DAYS, which
        // starts at Saturday: Saturday 6 gives 0, Sunday 7 gives 1, Friday 5 gives 6.
        return DAYS[(TODAY.plusDays(later).getDayOfWeek().getValue() + 1) % 7];
    }

    static String dayMonthYear(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Starts the job as the system does, then lets its request come back and its delayed check run. */
    static JobService run(Class<? extends JobService> job) {
        JobService service = Robolectric.buildService(job).create().get();
        service.onStartJob((android.app.job.JobParameters) null);
        long start = SystemClock.uptimeMillis();
        // waitUntil advances the looper 50 ms per round, so the uptime clock moves with it;
        // passing 10.5 s covers a ten-second delayed check while the real request has time to
        // answer.
        waitUntil(() -> SystemClock.uptimeMillis() - start > 10500);
        return service;
    }

    /** Title and text of each posted notification. */
    static List<String> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> posted = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Title and text are joined with nothing between them, which is why the expected
            // strings run the title straight into the text.
            posted.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return posted;
    }
}
