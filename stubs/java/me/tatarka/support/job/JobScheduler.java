package me.tatarka.support.job;

import android.content.Context;

/**
 * Stand-in for the JobScheduler backport me.tatarka.support.job (no registry serves it): hands every job on to the
 * framework's android.app.job.JobScheduler.
 */
public class JobScheduler {

    private final android.app.job.JobScheduler scheduler;

    private JobScheduler(Context context) {
        scheduler = (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static JobScheduler getInstance(Context context) {
        return new JobScheduler(context);
    }

    public int schedule(JobInfo job) {
        return scheduler.schedule(job.info);
    }
}
