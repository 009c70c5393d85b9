package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The jobs Splash schedules: the notifiers and the removal jobs, started as the system starts them. */
public class NotificationJobsTest extends BackendTest {

    /** Creates the job service and hands it the framework's start call (the app never reads the parameters). */
    private static JobService runJob(Class<? extends JobService> job) {
        JobService service = Robolectric.buildService(job).create().get();
        service.onStartJob((android.app.job.JobParameters) null);
        return service;
    }

    /** Whether each job has told the system it is finished. */
    private static boolean finished(List<JobService> jobs) {
        return jobs.stream().allMatch(job -> shadowOf(job).getIsJobFinished());
    }

    /** Titles of the posted notifications by id. */
    private static TreeMap<Integer, String> notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        TreeMap<Integer, String> titles = new TreeMap<>();
        for (android.service.notification.StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            titles.put(posted.getId(), posted.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    /** Gives the jobs' requests two seconds of real time to come back, then runs the notifiers' ten-second wait. */
    private static void letJobsRun() {
        for (int i = 0; i < 40; i++) {
            idleFor(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idleFor(10000);
    }

    /** Adds a video and a question through the backend, as the boss's screens do (the seed's PDF flag is up). */
    private static void raiseAllFlags() {
        post("insert_video.php", "video_name", "Waves", "video_url_id", "cccccccccc3");
        post("insert_question.php", "question_title", "1+1?", "answer1", "1", "answer2", "2", "answer3", "3",
                "answer4", "4", "correct_answer", "2", "lesson_id", "1");
    }

    @Test
    public void eachNotifierNotifiesOnlyWhenItsFlagIsRaised() {
        // seed: pdf_notification=1, no new questions, no new video
        List<JobService> jobs = Arrays.asList(runJob(VideoService.class), runJob(QuestionJobService.class),
                runJob(PDFService.class));
        letJobsRun();
        assertEquals("{150= أضاف استاذ سمير ملف PDF جديد}", notifications().toString());
        assertTrue(finished(jobs));

        raiseAllFlags();
        runJob(VideoService.class);
        runJob(QuestionJobService.class);
        letJobsRun();
        TreeMap<Integer, String> titles = notifications();
        assertEquals(" اضاف استاذ سامي اسئله اليوم ", titles.get(15));
        assertEquals(" أضاف استاذ سمير فيديو اليوم", titles.get(140));
        assertEquals(3, titles.size());
    }

    /**
     * The removal jobs read the hour from new Date().toString(), in the JVM's default time zone: a zone is chosen
     * in which the present instant falls at half past the wanted hour.
     */
    private static List<JobService> runRemovalJobsAt(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        int offset = Math.floorMod(hour * 60 + 30 - now + 12 * 60, 24 * 60) - 12 * 60;
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "hour" + hour));
        try {
            return Arrays.asList(runJob(RemoveVIDEOService.class), runJob(RemovePDFService.class),
                    runJob(Remove_not_questionsService.class));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** The three flags as the backend holds them: video, PDF, new questions. */
    private static String flags() {
        return post("select_notofication.php").replaceAll("[^0-9]", "")
                + post("select_question_notification.php").replaceAll("[^0-9]", "");
    }

    @Test
    public void removalJobsClearTheFlagsAtHoursOneAndTwoOnly() {
        raiseAllFlags();
        assertEquals("111", flags());
        for (int hour : new int[]{0, 3}) {
            runRemovalJobsAt(hour);
            letJobsRun();
            assertEquals("at " + hour, "111", flags());
        }
        for (int hour : new int[]{1, 2}) {
            List<JobService> jobs = runRemovalJobsAt(hour);
            waitUntil(() -> finished(jobs));
            assertEquals("at " + hour, "000", flags());
            backend.reset();
            raiseAllFlags();
        }
    }

    @Test
    public void jobsFinishAlsoWhenTheNetworkIsDown() {
        networkDown();
        List<JobService> jobs = new ArrayList<>(runRemovalJobsAt(1));
        jobs.add(runJob(QuestionJobService.class));
        waitUntil(() -> finished(jobs));
    }

    @Test
    public void questionsNotificationServiceDoesNotStartItselfAgain() {
        Robolectric.buildService(QuestionsNotificationService.class).create().startCommand(0, 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
