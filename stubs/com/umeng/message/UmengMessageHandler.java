package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's message handler. The host delivers a message by calling
 * getNotification on the handler kept by PushAgent; this base version returns a plain notification.
 */
public class UmengMessageHandler {

    public Notification getNotification(Context context, UMessage uMessage) {
        return new NotificationCompat.Builder(context, "umeng_push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .build();
    }
}
