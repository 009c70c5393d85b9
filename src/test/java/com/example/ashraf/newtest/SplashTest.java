package com.example.ashraf.newtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: Splash, launched as Android would, with the backend stand-in running as for every screen. */
public class SplashTest extends BackendTest {

    @Test
    public void launcherSchedulesTheNineJobsThenOpensWelcomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        Map<Integer, String> scheduled = new HashMap<>();
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            assertTrue(job.isPeriodic() && job.isPersisted());
            assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
            scheduled.put(job.getId(), job.getService().getShortClassName());
        }
        Map<Integer, String> expected = new HashMap<>();
        expected.put(1000, ".VariableSessionsJobService");
        expected.put(1200, ".VariableSessionsJobService2");
        expected.put(1001, ".StaticSessionsJobService");
        expected.put(1002, ".QuestionJobService");
        expected.put(1003, ".Remove_not_questionsService");
        expected.put(1004, ".PDFService");
        expected.put(1005, ".VideoService");
        expected.put(1006, ".RemovePDFService");
        expected.put(1007, ".RemoveVIDEOService");
        assertEquals(expected, scheduled);

        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(5000);
        assertEquals(WelcomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
