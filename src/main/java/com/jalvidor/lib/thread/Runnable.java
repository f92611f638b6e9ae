package com.jalvidor.lib.thread;

/**
 * The app's own name for a task handed to a Handler or View.post.
 */
public interface Runnable extends java.lang.Runnable {
}
