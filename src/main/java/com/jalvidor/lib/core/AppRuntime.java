/*
 * Keeps one manager per integer id, created on first request by the subclass's createManager and
 * attached to this runtime, plus one shared list of listeners that managers filter by type. The
 * runtime constructed last becomes the static current instance. getManager and clearManagers
 * synchronize on the runtime, so each id gets one manager until the next clear. Listeners sit in a
 * copy-on-write list, so they can be iterated while others add or remove them.
 */
package com.jalvidor.lib.core;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide runtime: it creates the managers by id on first use and keeps the listeners
 * that the managers answer.
 */
public abstract class AppRuntime {
    private static AppRuntime current;

    private final SparseArray<BusinessManager> managers = new SparseArray<>();
    private final List<Object> observers = new CopyOnWriteArrayList<>();

    protected AppRuntime() {
        current = this;
    }

    public static AppRuntime current() {
        return current;
    }

    protected abstract BusinessManager createManager(int id);

    /**
     * A null from createManager throws and caches nothing, so the next call for that id tries
     * again.
     */
    public synchronized BusinessManager getManager(int id) {
        BusinessManager manager = managers.get(id);
        if (manager == null) {
            manager = createManager(id);
            if (manager == null) {
                throw new IllegalArgumentException("no manager " + id);
            }
            manager.attach(this, id);
            managers.put(id, manager);
        }
        return manager;
    }

    public void addObserver(Object observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    /**
     * Returns a new list filtered by runtime type, in registration order, so asking for
     * BusinessObserver skips listeners of other types.
     */
    public <T> List<T> observers(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object o : observers) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    /** Drops every manager; they are made anew on the next getManager. */
    public synchronized void clearManagers() {
        for (int i = 0; i < managers.size(); i++) {
            managers.valueAt(i).onDestroy();
        }
        managers.clear();
    }

    public void onDestroy() {
        clearManagers();
    }
}
