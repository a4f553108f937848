/*
 * Stand-in for firebase-jobdispatcher's Job (see FirebaseJobDispatcher): what to run, when and how
 * often.
 */
package com.firebase.jobdispatcher;

public class Job {

    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring, replaceCurrent;
    final int[] constraints;
    final Trigger trigger;

    Job(Builder b) {
        service = b.service;
        tag = b.tag;
        recurring = b.recurring;
        replaceCurrent = b.replaceCurrent;
        constraints = b.constraints;
        trigger = b.trigger;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring, replaceCurrent;
        private int[] constraints = new int[0];
        private Trigger trigger = Trigger.executionWindow(0, 0);

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        /** Jobs here end with the process whatever their lifetime (see GooglePlayDriver). */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * No check is made here, so a job without a tag or service still builds.
         * firebase-jobdispatcher's build() validates the job and throws when it is invalid.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
