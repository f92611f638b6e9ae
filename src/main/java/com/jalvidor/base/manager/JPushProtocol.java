/*
 * Handles the push broadcasts passed to dispatch. A received message is logged in debug mode and
 * announced on the event bus. It is shown as a local notification when the app is in the
 * background, and for the inspection type it is raised as an overlay dialog that can open a live
 * stream. A tapped notification is turned into a PushExtra and routed by its type to a screen.
 * That happens at once when the home screen is the base of a running task and the app is active;
 * otherwise the extras are held in pendingPush until openPendingPush is called. Local
 * notifications carry the same action and extra key that the opened branch of dispatch reads, and
 * opening a target also marks its message read through the account manager.
 */
package com.jalvidor.base.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.PushExtra;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.AppUsageTracker;
import com.jalvidor.base.common.util.LoginSession;
import com.jalvidor.base.common.util.PushDebugInfo;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.receiver.JPushMessageReceiver;
import com.jalvidor.base.ui.activity.ApprovalDetailActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.RewardDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.TutorAccessmentActivity;
import com.jalvidor.base.ui.entity.StaffAccessDetail;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class JPushProtocol extends BusinessManager {

    /**
     * Last context given to openTargetPage; accessObserver launches its screen from it, so it is
     * null until a target page has been opened.
     */
    private Context context;
    /**
     * The inspection dialog currently or last shown; kept so a newer inspection push can dismiss
     * the old one before showing its own.
     */
    private ConfirmDialog dialog;
    /**
     * Record of received custom messages, filled by appendLog only while debug mode is on.
     */
    public StringBuilder messageLog = new StringBuilder();
    protected AppRuntime2 runtime;
    /**
     * Extras of a tapped notification that arrived before the home screen was ready; consumed once
     * by openPendingPush and cleared by clearPending, onDestroy and any tap while logged out.
     */
    private PushExtra pendingPush = null;

    public JPushProtocol(AppRuntime2 mRuntime) {
        this.runtime = mRuntime;
    }

    /**
     * Acts only on a successful request, and relies on context having been set by an earlier
     * openTargetPage call.
     */
    private AccessCallback accessObserver = new AccessCallback() {
        @Override
        public void respAccessStaffDetail(boolean requestStatus,
                                          StaffAccessDetail staffAccessDetail) {
            if (requestStatus) {
                TutorAccessmentActivity.launch(context, true, staffAccessDetail.getTask_id(),
                        staffAccessDetail.getPlan_id(), staffAccessDetail.getBe_assessed_id());
            }
        }
    };

    /**
     * Handles just two actions; any other action string falls through with nothing done.
     */
    public void dispatch(final Context context, String action, final Bundle bundle) {
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            FLog.d("JPushMessageProtocol", "接收到自定义消息");
            // Logging and the observer notification happen only in debug mode; the steps after
            // this block run for every received message.
            if (DebugToolActivity.isDebugMode()) {
                String title = bundle.getString("cn.jpush.android.TITLE");
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
                String msg_id = bundle.getString("cn.jpush.android.MSG_ID");
                appendLog(new StringBuilder().append(PushDebugInfo.now())
                        .append("\n")
                        .append("接收到一条自定义消息:\n")
                        .append("消息id:")
                        .append(msg_id)
                        .append("\n")
                        .append("标题:")
                        .append(title)
                        .append("\n")
                        .append("内容:")
                        .append(message)
                        .append("\n")
                        .append("当前用户id:")
                        .append(UserInfo.getInstance(ElnApplication.getInstance()).user_id)
                        .append("\n")
                        .append("附加字段:")
                        .append(extras)
                        .append("\n\n"));
                notifyMessageReceived(title, message, extras, msg_id);
            }

            // Posted for every received message, whether or not anyone is logged in.
            EventBus.getDefault().post(new EventMessage<>(7,
                    false));

            // notifyIfBackground and showInspectionDialog each check the login state themselves,
            // so nothing is shown to a logged-out user.
            notifyIfBackground(context, bundle);
            showInspectionDialog(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            FLog.d("JPushMessageProtocol", "通知栏被点击");

            String extrasJson = bundle.getString("cn.jpush.android.EXTRA");
            FLog.d("JPushMessageProtocol", "extrasJson = " + extrasJson);
            // A logged-in tap is parsed and either opened now or parked. A logged-out tap only
            // starts GuideAdActivity and nulls pendingPush, so no earlier parked push survives.
            if (AppRuntime2.isLoggedIn()) {
                PushExtra extras = GsonUtil.fromJson(extrasJson, PushExtra.class);
                // The target opens directly only when HomeActivity is a task's base activity and
                // the app is active; otherwise the extras wait in pendingPush while
                // GuideAdActivity starts.
                if (isActivityRunning(HomeActivity.class.getName())) {
                    openTargetPage(context, extras);
                } else {
                    pendingPush = extras;
                    Intent i = new Intent(context, GuideAdActivity.class);
                    // NEW_TASK is required because the context here may not be an activity, and
                    // Android refuses to start an activity from such a context without it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else {
                pendingPush = null;
                Intent i = new Intent(context, GuideAdActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * Shows nothing when logged out or when the is_publish_mode preference is true. Any failure,
     * such as a missing extra, a null type or an id that Long.parseLong rejects, is caught and
     * only printed, so a malformed push just shows no dialog.
     */
    private void showInspectionDialog(final Context context, Bundle bundle) {
        if (!AppRuntime2.isLoggedIn() || UserPrefs.getInstance().getBoolean("is_publish_mode", false)) {
            return;
        }

        try {

            String extras = bundle.getString("cn.jpush.android.EXTRA");
            PushExtra extra = GsonUtil.fromJson(extras, PushExtra.class);
            String type = extra.getType();
            // The id is parsed before the type is checked, so a non-numeric id ends the method for
            // every type.
            final long id = Long.parseLong(extra.getId());

            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String title = bundle.getString("cn.jpush.android.TITLE");
            if (!StringUtils.isEmpty(message)) {
                // Puts a line break after each full stop of this kind, e.g. "A。B。" becomes
                // "A。\nB。\n", so each sentence sits on its own line in the dialog.
                message = message.replace("。", "。\n");
            }

            if (type.equals("inspection")) {
                // While this flag is set, the exit_without_record string is appended to the
                // message.
                boolean isEvaluationNow = UserPrefs.getInstance().getFlag("key_is_evaluating_now");
                if (isEvaluationNow) {
                    message +=
                            context.getString(R.string.exit_without_record);
                }

                // Only one inspection dialog is kept; an older one still showing is dismissed
                // first.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = ConfirmDialog.createDialog(context, null, message, context.getString(R.string.enter_live), new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        UserPrefs.getInstance().putBoolean("start_from_previous_live", true).commit();
                        Intent intent = new Intent(context, LivePlayActivity.class);
                        intent.putExtra("title", context.getString(R.string.live_title_inspection));
                        FLog.d("JPushMessageProtocol", "id: " + id);
                        // The id parsed before the dialog was built is captured by this listener
                        // and passed as a long extra.
                        intent.putExtra("id", id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, context.getString(R.string.ignore), new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        // This dialog is the listener's parameter, not the field, so it dismisses
                        // the dialog whose button was pressed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // The system alert window type lets the dialog show from a non-activity context
                // (from Android 8 the application overlay type, the one apps may use).
                // It needs the system alert window permission.
                dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                dialog.getMessageView().setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks at up to five running tasks, as returned by getRunningTasks, and compares each task's
     * base activity class name with activityName. Returns true only when a match is found and
     * AppRuntime2 reports the app active.
     */
    private boolean isActivityRunning(String activityName) {
        ActivityManager am = (ActivityManager) ElnApplication.getInstance().
                getSystemService(Context.ACTIVITY_SERVICE);
        //noinspection deprecation
        List<ActivityManager.RunningTaskInfo> runningTasks =
                am.getRunningTasks(5);
        boolean isRunning = false;
        if (runningTasks != null) {
            for (ActivityManager.RunningTaskInfo appTaskInfo : runningTasks) {
                // This is the task's base activity, not its top one.
                ComponentName baseActivity = appTaskInfo.baseActivity;
                String className = baseActivity.getClassName();
                // isRunning is overwritten on every pass, so the break below is what keeps a match
                // from being reset by a later task.
                isRunning = activityName.equals(className);

                FLog.d("isActive", className);

                if (isRunning) {
                    break;
                }
            }
        }
        return AppRuntime2.isAppActive() && isRunning;
    }

    /**
     * Does nothing when logged out. The foreground check runs on the protocol handler, and the
     * notification is then built on the UI handler, in that order, only if the app is not in the
     * foreground.
     */
    private void notifyIfBackground(final Context context, final Bundle bundle) {
        if (AppRuntime2.isLoggedIn()) {
            ThreadPool.getProtocolHandler().post(new Runnable() {
                @Override
                public void run() {
                    boolean isBackground = !AppUsageTracker.isForeground();
                    FLog.d("JPushMessageProtocol", "isBackground = " + isBackground);

                    if (isBackground) {
                        ThreadPool.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String message = bundle.getString("cn.jpush.android.MESSAGE");
                                String msgId = bundle.getString("cn.jpush.android.MSG_ID");
                                // The message id string is narrowed to an int notification id by
                                // dropping its high bits, e.g. 4294967297 becomes 1; it must be
                                // numeric.
                                int id = (int) Long.parseLong(msgId);
                                String extrasJson = bundle.getString("cn.jpush.android.EXTRA");
                                showNotification(context, message, extrasJson, id);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds a local notification that, when tapped, broadcasts NOTIFICATION_OPENED with the
     * extras JSON to JPushMessageReceiver, using the action and key the opened branch of dispatch
     * reads. It also raises the app badge by one.
     */
    private void showNotification(Context context, String ticker, String extrasJson, int id) {
        Notification.Builder builder = new Notification.Builder(context);

        Intent intent = new Intent(context, JPushMessageReceiver.class);
        intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtra("cn.jpush.android.EXTRA", extrasJson);
        // Using the message id as the request code keeps one PendingIntent per message. With the
        // same id, FLAG_UPDATE_CURRENT replaces the earlier extras, since Android does not compare
        // extras when matching PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker(ticker)
                .setContentText(ticker)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent);
        Notification notification;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification needs a channel. The channel id is the package name, and
        // creating a channel that already exists does not add another, so this call is repeated
        // for each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(EnvironmentUtils.getPackageName(), "notify",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{500});
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(EnvironmentUtils.getPackageName());
            notification = builder.build();
        } else {
            notification = builder.build();
        }

        // 更新应用角标
        BadgeManager badgeManager = (BadgeManager) ElnApplication.getInstance().
                getAppRuntime().getManager(9);
        // The badge is the stored count plus one, e.g. 3 stored gives 4. It is either put on the
        // notification and saved, or set directly when no notification badge is needed.
        int badgeCount = badgeManager.getBadgeCount() + 1;
        if (badgeManager.needsNotificationBadge()) {
            BadgeManager.setNotificationBadge(notification, badgeCount);
            badgeManager.saveBadgeCount(badgeCount);
        } else {
            badgeManager.setBadgeCount(badgeCount);
        }

        // Posting with the same id as an earlier message replaces that notification rather than
        // adding one.
        manager.notify(id, notification);
    }

    /**
     * Opens the parked push at most once; the field is cleared after opening, so a second call
     * does nothing.
     */
    public void openPendingPush(Context context) {
        if (pendingPush != null) {
            openTargetPage(context, pendingPush);
            pendingPush = null;
        }
    }


    /**
     * Stores the context for accessObserver, then routes by the extras type. An unknown type opens
     * no screen but the message is still marked read; null extras do nothing at all.
     */
    private void openTargetPage(Context context, PushExtra extras) {
        this.context = context;
        if (extras != null) {

            String type = extras.getType();
            String id = extras.getId();

            Intent intent = new Intent();
            // NEW_TASK because the given context may not be an activity; the launch helpers used
            // by the later branches do not use this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if ("plan".equals(type)) {
                // 单次任务
                intent.setClass(context, TaskDetailActivity.class);
                intent.putExtra("id", id);
                context.startActivity(intent);
            } else if ("training_class".equals(type)) {
                // 培训班
                intent.setClass(context, TrainingCourseDetailActivity.class);
                intent.putExtra("id", id);
                context.startActivity(intent);
            } else if ("arrange_change".equals(type)) {
                // 学习路径变更
                intent.setClass(context, StudyPlanActivity.class);
                context.startActivity(intent);
            } else if ("option_course".equals(type)) {
                // 选修课变更
                intent.setClass(context, RecommendAllActivity.class);
                context.startActivity(intent);
            } else if ("option_training_class".equals(type)) {
                // 选修课变更
                intent.setClass(context, TrainingCourseDetailActivity.class);
                intent.putExtra("id", id);
                context.startActivity(intent);
            } else if ("announcement".equals(type)) {
                // 公告
                intent.setClass(context, NoticeDetailWebActivity.class);
                intent.putExtra("billNo", id);
                context.startActivity(intent);
            } else if ("announcement_change".equals(type)) {
                // 公告变更
                intent.setClass(context, MessageNoticeActivity.class);
                intent.putExtra("show_type", 1);
                context.startActivity(intent);
            } else if ("survey".equals(type)) {
                // 调查问卷
                intent.setClass(context, Survey2WebActivity.class);
                intent.putExtra("url", Survey2WebActivity.getUrl(id));
                context.startActivity(intent);
            } else if ("live".equals(type)) {
                // 直播课
                intent.setClass(context, LiveDetailActivity.class);
                // The live and approval branches parse id with Long.valueOf, so they need a
                // numeric id; the other branches pass it on as a string.
                intent.putExtra("id", Long.valueOf(id));
                context.startActivity(intent);
            } else if ("rewardAssign".equals(type)) {
                // 金币装备发放
                DailyTaskActivity.launch(context);
            } else if ("tutorial".equals(type)) {
                // 带教单
                MasterTaskDetailActivity.launch(
                        context,
                        null, UserInfo.getInstance(context).user_id, String.valueOf(id),
                        "learner");
            } else if ("certificate".equals(type)) {
                // 证书有效期
                MyCertificateActivity.launch(context);
            } else if ("approval".equals(type)) {
                // 审批
                ApprovalDetailActivity.launch(context, Long.valueOf(id));
            } else if ("study_route_change".equals(type)) {
                // 学习地图变更
                LearningMapActivity.launch(context);
            } else if ("goldoverdue".equals(type)) {
                // 金币过期提醒
                RewardDetailActivity.launch(context, 1);
            } else if ("study_route_reminder".equals(type)) {
                // 学习地图提醒
                LearningMapActivity.launch(context);
            } else if ("study_route_assess".equals(type)) {
                // 考核带教单
                TutorAccessmentActivity.launch(context, id);
            }

            // Runs after any branch, including an unrecognised type.
            markMessageRead(extras.getMessage_id());
        }
    }

    /**
     * Wraps the single id in a one-element list, the form AccountManager.setMessagesRead takes.
     */
    private void markMessageRead(int messageId) {
        AccountManager accountManager = (AccountManager) ElnApplication.getInstance().
                getAppRuntime().getManager(1);
        List<HomeMessageEn> list = new ArrayList<>(1);
        list.add(new HomeMessageEn(messageId));
        accountManager.setMessagesRead(list);
    }

    /**
     * Called from LoginProtocol when the session is cleared. It drops any parked push, resets and
     * releases LoginSession, and cancels every notification the app has posted, including those
     * built by showNotification.
     */
    public void clearPending() {
        pendingPush = null;
        LoginSession.reset();
        LoginSession.release();
        NotificationManager notiMng = (NotificationManager)
                ElnApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notiMng.cancelAll();
    }

    @Override
    public void onDestroy() {
        // Only the parked push is dropped; the message log and the dialog field are kept.
        pendingPush = null;
    }

    /**
     * Observers receive the action MESSAGE_RECEIVED with an Object array in the order title, body,
     * extras JSON, message id; dispatch calls this only in debug mode.
     */
    public void notifyMessageReceived(String title, String body, String extrasJson, String
            messageID) {
        notifyObserver(true, "MESSAGE_RECEIVED", new Object[]{title, body, extrasJson,
                messageID});
    }

    public void appendLog(StringBuilder sb) {
        messageLog.append(sb);
    }

    /**
     * Returns the live builder, not a copy, so later appends show up in it.
     */
    public StringBuilder getLog() {
        return messageLog;
    }
}
