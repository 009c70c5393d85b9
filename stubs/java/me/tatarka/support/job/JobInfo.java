/*
 * Wraps the framework's JobInfo builder, so unlike the backport, which also runs before Android
 * 5.0, it needs API 21.
 */
package me.tatarka.support.job;

import android.content.ComponentName;

/**
 * Stand-in for the JobScheduler backport me.tatarka.support.job (no registry serves it): builds the framework's
 * android.app.job.JobInfo.
 */
public class JobInfo {

    public static final int NETWORK_TYPE_ANY = android.app.job.JobInfo.NETWORK_TYPE_ANY;

    final android.app.job.JobInfo info;

    private JobInfo(android.app.job.JobInfo info) {
        this.info = info;
    }

    public static final class Builder {

        private final android.app.job.JobInfo.Builder builder;

        public Builder(int jobId, ComponentName jobService) {
            builder = new android.app.job.JobInfo.Builder(jobId, jobService);
        }

        public Builder setPeriodic(long intervalMillis) {
            builder.setPeriodic(intervalMillis);
            return this;
        }

        public Builder setRequiredNetworkType(int networkType) {
            builder.setRequiredNetworkType(networkType);
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            builder.setPersisted(isPersisted);
            return this;
        }

        public JobInfo build() {
            return new JobInfo(builder.build());
        }
    }
}
