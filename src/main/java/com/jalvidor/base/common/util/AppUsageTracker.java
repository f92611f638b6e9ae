/*
 * Tracks how long a logged-in user keeps the app in use and uploads the totals per day. The public
 * send methods post messages to a worker thread. markInUse opens a usage span and queues a short
 * task. checkNotInUse and markNotInUse close the span; a span that runs past midnight is split
 * into two tasks. Queued tasks upload one at a time: uploadData merges each task with the rows
 * stored in UsageDbHelper for that user. The upload outcome either deletes the stored rows or
 * saves the tasks, and both paths then call uploadNextTask.
 */
package com.jalvidor.base.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.db.UsageDbHelper;
import com.jalvidor.base.common.db.entity.LoginStatisticsEn;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用户使用app统计
 */
public class AppUsageTracker {
    private static final String TAG = "AppUsage";

    /**
     * Set to true by markInUse and replaced by the process check in checkNotInUse; isForeground
     * only reads it.
     */
    private static boolean foreground = false;// 程序是否在前台
    private static UsageDbHelper usageDb = new UsageDbHelper();
    /**
     * All tracking state is static. Messages run one at a time on this single worker thread, which
     * keeps markInUse, checkNotInUse and markNotInUse in order. The exception is
     * onUsageStateChanged(true), which calls markNotInUse on the caller's thread; the class lock
     * keeps it apart from the worker and from the upload results.
     */
    private static HandlerThread workerThread = new HandlerThread("AppUsage");
    private static Handler workHandler;
    /**
     * In the code here, the value is read only in markInUse, to log the step from 1 (not logged
     * in) to logged in.
     */
    private static int loginState = 0;// 0未知 1未登录 2已登录
    private static boolean inUse = false;// 当前app是否在使用
    /**
     * Measured on the elapsedRealtime clock, so wall-clock changes do not affect the span length
     * that markNotInUse computes from it.
     */
    private static long inUseStartTime = 0L;// 使用开始时间，毫秒
    /**
     * Tasks wait here for upload. Each task heads a chain linked by next, and the whole chain is
     * sent as one request. The head is the task being uploaded; it stays until its outcome.
     */
    private static LinkedBlockingQueue<UsageTask> uploadQueue;// 上传数据队列
    private static final int MSG_IN_USE = 0;
    private static final int MSG_CHECK_NOT_INUSE = 1;
    private static final int MSG_SET_NOT_INUSE = 2;

    static {
        workerThread.start();
        // All three messages run on the looper of workerThread, so the calls they make never
        // overlap with each other.
        workHandler = new Handler(workerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_IN_USE:
                        FLog.d(TAG, "msg doInUse");
                        markInUse();
                        break;
                    case MSG_CHECK_NOT_INUSE:
                        FLog.d(TAG, "msg doCheckNotInUse");
                        checkNotInUse();
                        break;
                    case MSG_SET_NOT_INUSE:
                        markNotInUse();
                        break;
                }
                return true;
            }
        });
        uploadQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Drops the finished task at the head and takes the next queued task, if any. This is called
     * after every upload outcome, so the queue drains one task after another.
     */
    private static synchronized void uploadNextTask() {
        FLog.d(TAG, "ready to doUploadTask");
        // poll removes the task that just finished. peek then leaves the next task at the head, so
        // the queue is not empty while that task uploads, and addUploadTask does not start a
        // second upload.
        uploadQueue.poll();
        UsageTask task = uploadQueue.peek();
        if (task != null) {
            FLog.d(TAG, "take upload task to upload");
            uploadData(task);
        } else {
            FLog.d(TAG, "no upload task to upload");
        }
    }

    /**
     * Uploads the whole chain that starts at model, together with the rows already saved for
     * model.userId. The result arrives later in uploadObserver.
     */
    private static void uploadData(UsageTask model) {
        // A missing network or a logged-out user counts as a failed upload. The chain is saved and
        // the queue moves on, so the queue never waits on a task that cannot be sent.
        if (!NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            FLog.d(TAG, "uploadData() no network, return.");
            // 不改变inUse状态, 存储数据
            handleUploadFail(model);
            return;
        } else if (!isLoggedIn()) {
            loginState = 1;
            FLog.d(TAG, "uploadData() isLogin=false, return.");
            // 不改变inUse状态, 存储数据
            handleUploadFail(model);
            return;
        }

        // 获取已有数据
        List<LoginStatisticsEn> uploadList = usageDb.queryByUser(model.userId);
        if (uploadList == null || uploadList.size() <= 0) {
            FLog.d(TAG, "uploadData() no old data to upload.");
            uploadList = new ArrayList<>();//如果添加为null，则java.lang.NullPointerException
        }

        boolean isReplace;
        UsageTask task = model;
        while (task != null) {
            // 上传数据 = 已有数据 + (replace) 当前数据
            LoginStatisticsEn currentEn = usageDb.buildStatistics(task);
            // The built row is kept on the task, so handleUploadFail can save it without building
            // it again.
            task.statistics = currentEn;
            isReplace = false;
            // Rows are matched by trimmed statistics_date. For example, if the stored rows cover
            // dates A and B and the chain builds a row for B, that row replaces the stored B row
            // and the list keeps 2 rows. A chain row with a new date is appended, and a null row
            // is skipped.
            for (int i = 0; i < uploadList.size(); i++) {
                String uploadDate = uploadList.get(i).statistics_date.trim();
                if (currentEn != null && uploadDate.equals(currentEn.statistics_date.trim())) {
                    uploadList.set(i, currentEn);//替换old data
                    FLog.d(TAG, "uploadData() replace sessionLengthEn data");
                    isReplace = true;
                    break;
                }
            }
            // 没有replace，则作为新的一项上传
            if (!isReplace) {
                if (currentEn != null) {
                    uploadList.add(currentEn);
                }
            }
            task = task.next;
        }

        FLog.d(TAG, "uploadData() upload list.size=" + uploadList.size());
        // 更改全部的id和时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Every row is stamped with the task's user id. Dots in the date become dashes, and
        // last_active_time is statistics_date_long formatted as local yyyy-MM-dd HH:mm:ss.
        for (LoginStatisticsEn sessionLengthEn : uploadList) {
            // The list was queried by model.userId, so stamping every row with that id keeps all
            // rows under one user.
            sessionLengthEn.user_id = model.userId;
            sessionLengthEn.statistics_date = sessionLengthEn.statistics_date.replace(".", "-");
            sessionLengthEn.last_active_time = sdf.format(new Date(sessionLengthEn.statistics_date_long));
        }

        //上传
        AccountManager accountManager = (AccountManager) BaseApplication.getInstance().getAppRuntime().getManager(1);
        // The observer is added before the upload starts, so the outcome callback reaches it.
        accountManager.addObserver(uploadObserver);
        accountManager.uploadUsage(uploadList, model);
    }

    /**
     * Receives the result of each upload. On success it deletes the saved rows that were just
     * sent. On failure it saves the chain. Both paths go on to the next queued task.
     */
    private static AccountObserver uploadObserver = new AccountObserver() {
        @Override
        public void onUploadUsage(boolean succ, UsageTask task) {
            super.onUploadUsage(succ, task);
            // 移除observer, before the next upload adds it again
            AccountManager accountManager = (AccountManager) BaseApplication.getInstance().getAppRuntime().getManager(1);
            accountManager.removeObserver(this);
            if (succ) {
                FLog.d(TAG, "upload data finish");

                //删除旧数据
                usageDb.deleteByUser(task.userId);
                uploadNextTask();
            } else {
                FLog.d(TAG, "upload data error");
                handleUploadFail(task);
            }
        }
    };

    /**
     * Walks the chain through next and saves each task whose row can be built. If uploadData never
     * ran its merge loop, as on the network and login paths, the row is built here. A later upload
     * for the same user picks these rows up through queryByUser.
     */
    private static void handleUploadFail(UsageTask task) {
        FLog.d(TAG, "doUploadFail");
        UsageTask t = task;
        //逐个保存到本地
        while (t != null) {
            if (t.statistics == null) {
                t.statistics = usageDb.buildStatistics(t);
            }
            if (t.statistics != null) {
                usageDb.save(t);
            }
            t = t.next;
        }
        uploadNextTask();//消费queue中的任务
    }

    /** 查询APP是否在前台 */
    public static boolean isForeground() {
        return foreground;
    }

    /**
     * 判断程序是否在前台运行
     */
    @Deprecated
    public static boolean isAppInForeground(Context context) {
        // Returns true only when a running process has the package name as its process name and
        // foreground importance. A null process list counts as background.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a usage span if none is open and queues a one-second upload task for it. Calls made
     * while a span is already open change only the foreground and login fields.
     */
    private static synchronized void markInUse() {
        foreground = true;
        // 1.没有登录，不做统计
        if (!isLoggedIn()) {
            loginState = 1;
            FLog.d(TAG, "doInUse() isLogin=false, return.");
            return;
        } else if (loginState == 1) {// 变为登录状态
            FLog.d(TAG, "doInUse() isLoginAction");
        }
        loginState = 2;
        if (!inUse) {
            inUse = true;
            inUseStartTime = SystemClock.elapsedRealtime();//从系统开机的毫秒时间，而且进入休眠也不会停止。
            FLog.d(TAG, "doInUse() set isInUse=true");
            // 设置isInUse=true
            long duration;
            // inUseStartTime was set to elapsedRealtime just before this check, so the else branch
            // measures only the few milliseconds between the two reads. For example, a 3 ms gap
            // gives (3 + 1000) / 1000 = 1 second. That branch also moves inUseStartTime to the
            // second read.
            if (inUseStartTime <= 0L) {
                duration = 1;
                inUseStartTime = SystemClock.elapsedRealtime();
            } else {
                long t = SystemClock.elapsedRealtime();//从系统开机的毫秒时间，而且进入休眠也不会停止。
                duration = (t - inUseStartTime + 1000) / 1000;
                inUseStartTime = t;
            }
            final long timestamp = System.currentTimeMillis();
            UserInfo info = UserInfo.getInstance(BaseApplication.getInstance());
            UsageTask task = new UsageTask(info.user_id, true, false, timestamp, duration);
            addUploadTask(task);
        }
    }

    /**
     * Synchronized so that the queue add and the size check happen together with uploadNextTask
     * and the upload callbacks.
     */
    private static synchronized void addUploadTask(UsageTask task) {
        FLog.d(TAG, "addUploadTask:" + task.toString());
        uploadQueue.add(task);
        FLog.d(TAG, "addUploadTask sUpdateUploadDataQueue.size():" + uploadQueue.size());
        // 如果队列最开始为空，则直接开始上传
        if (uploadQueue.size() == 1) {
            uploadData(task);//保证了只有当队列开始的时候才去获取上传任务，以后的都是上一次上传任务的递归继续.
        }
    }

    /**
     * Runs on the worker thread. It reads the foreground state from the process list, then either
     * keeps the span open through markInUse or closes it through markNotInUse.
     */
    private static void checkNotInUse() {
        // 设置前后台状态
        foreground = isAppInForeground(BaseApplication.getInstance());
        // 检查登录情况,未登录不做任何统计
        if (!isLoggedIn()) {
            loginState = 1;
            FLog.d(TAG, "doCheckNotInUse() isLogin false, return.");
            return;
        }
        // 查询app是否在前台
        if (foreground) {
            FLog.d(TAG, "doCheckNotInUse() isForeground, goto doInUse()");
            markInUse();
        } else {
            markNotInUse();
        }
    }

    /**
     * Closes the open span and queues its length, split at midnight when needed.
     */
    private static synchronized void markNotInUse() {
        AppRuntime2 mAppRuntime2 = (AppRuntime2) ElnApplication.getInstance().getAppRuntime();
        // This runs before the inUse check, so every call reaches onAppNotInUse, even when no span
        // is open.
        mAppRuntime2.onAppNotInUse();

        // 从异步线程启动，可能在markInUse执行前被执行。
        if (!inUse) {
            FLog.d(TAG, "doNotInUse() isInUse = false, return.");
            return;
        } else if (AppRuntime2.isLoggedIn()) {
            AccountManager accountManager = (AccountManager) ElnApplication.getInstance().getAppRuntime().getManager(1);
            accountManager.onAppLeave();
        }

        // 计算今天已过去的时间
        final long currentTimestamp = System.currentTimeMillis();//从1970年毫秒
        long currentHourTime = DateUtil2.getHour(currentTimestamp);//时
        long currentMinuteTime = DateUtil2.getMinute(currentTimestamp);//分
        long currentSecondTime = DateUtil2.getSecond(currentTimestamp);//秒
        long currentTimeMillis = DateUtil2.getMillis(currentTimestamp);//毫秒
        // Milliseconds since the start of the day, built from the hour, minute, second and
        // millisecond parts. For example, at 09:30:00.000 the value is 9*3600000 + 30*60000 =
        // 34,200,000.
        long todayTime = currentHourTime * 60 * 60 * 1000 + currentMinuteTime * 60 * 1000 + currentSecondTime * 1000 + currentTimeMillis;

        // 设置isInUse=false
        inUse = false;
        FLog.d(TAG, "doNotInUse() set isInUse=false");

        long stayTodayTime = SystemClock.elapsedRealtime() - inUseStartTime;//elapsedRealtime系统开机的毫秒时间，而且进入休眠也不会停止。
        long stayYesterdayTime;//昨天在线时间
        boolean crossDay;

        // stayTime>=todayTime 说明挂机跨天了
        if (stayTodayTime < todayTime) {
            stayYesterdayTime = 0L;
            crossDay = false;
        } else {
            stayYesterdayTime = stayTodayTime - todayTime;
            FLog.d(TAG, "doNotInUse() stayTime yesterday=" + stayYesterdayTime + " today=" + todayTime);
            stayTodayTime = todayTime;
            crossDay = true;
        }

        UserInfo info = UserInfo.getInstance(BaseApplication.getInstance());
        // 设置昨天的时间段
        UsageTask yesterday = null;
        if (stayYesterdayTime > 0L) {
            long yesterdayDuration = stayYesterdayTime / 1000;
            // The timestamp is one second before the start of today, so this task falls on the
            // previous day.
            yesterday = new UsageTask(info.user_id, false, true, currentTimestamp - todayTime - 1000, yesterdayDuration);
        }
        long duration = stayTodayTime / 1000;
        UsageTask today = new UsageTask(info.user_id, crossDay, false, currentTimestamp, duration);
        // Linking yesterday to today makes one queue entry, so both days go up in one request and
        // are saved together on failure.
        if (yesterday != null) {
            yesterday.next = today;
            addUploadTask(yesterday);
        } else {
            addUploadTask(today);
        }
    }

    /**
     * A user counts as logged in only when AppRuntime2 reports a login and UserInfo holds a
     * non-empty user_id.
     */
    private static boolean isLoggedIn() {
        // check login
        UserInfo info = UserInfo.getInstance(BaseApplication.getInstance());
        return AppRuntime2.isLoggedIn()
                && info != null
                && (!TextUtils.isEmpty(info.user_id));
    }

    /**
     * 用户开始使用app
     */
    public static void sendInUse() {
        FLog.d(TAG, "send inUse");
        // This only posts the message and returns at once. The work happens in order on the worker
        // thread.
        workHandler.sendEmptyMessage(MSG_IN_USE);
    }

    /**
     * 检查是否不使用
     */
    public static void sendCheckNotInUse() {
        FLog.d(TAG, "send checkNotInUse");
        workHandler.sendEmptyMessage(MSG_CHECK_NOT_INUSE);
    }

    /**
     * 直接设置为不使用，跳过前台检查
     * 参数为true时在当前线程处理，否则交给workHandler处理
     */
    public static void onUsageStateChanged(boolean onCurrentThread) {
        // With true, markNotInUse runs on the calling thread; it waits while the worker thread
        // holds the class lock.
        if (onCurrentThread) {
            markNotInUse();
        } else {
            workHandler.sendEmptyMessage(MSG_SET_NOT_INUSE);
        }
    }
}
