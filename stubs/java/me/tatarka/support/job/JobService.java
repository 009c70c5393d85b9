package me.tatarka.support.job;

/**
 * Stand-in for the JobScheduler backport me.tatarka.support.job (no registry serves it): a framework
 * android.app.job.JobService that forwards the system's calls to the app's onStartJob / onStopJob.
 */
public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }

    public final void jobFinished(JobParameters params, boolean needsReschedule) {
        jobFinished(params.params, needsReschedule);
    }
}
