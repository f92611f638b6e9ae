/*
 * Holds one process-wide executor backed by a single thread, created with the class, so the tasks
 * handed to it run one at a time in the order submitted.
 */
package com.nd.pptshell.ai.speech.storage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The one thread the engines report their results on. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final Executor executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
