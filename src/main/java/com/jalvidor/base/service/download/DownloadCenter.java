package com.jalvidor.base.service.download;

/**
 * Where course downloads run. While it is not running, no download starts; release drops it, so
 * the next user gets a fresh one.
 */
public final class DownloadCenter {
    private static DownloadCenter instance;
    private boolean running = true;

    private DownloadCenter() {
    }

    public static synchronized DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void release() {
        synchronized (DownloadCenter.class) {
            instance = null;
        }
    }
}
