package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.manager.JPushProtocol;
import com.jalvidor.lib.base.BaseApplication;

/**
 * Takes the push broadcasts (a custom message arrived, a notification was tapped) and hands them
 * to JPushProtocol (manager 7).
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        JPushProtocol protocol = (JPushProtocol) BaseApplication.getInstance().getAppRuntime().getManager(7);
        protocol.dispatch(context, intent.getAction(), extras != null ? extras : new Bundle());
    }
}
