package me.tatarka.support.job;

/**
 * Stand-in for the JobScheduler backport me.tatarka.support.job (no registry serves it): wraps the framework's
 * android.app.job.JobParameters of the running job.
 */
public class JobParameters {

    final android.app.job.JobParameters params;

    JobParameters(android.app.job.JobParameters params) {
        this.params = params;
    }
}
