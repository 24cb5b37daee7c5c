package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK. There is no push service here: register always fails, and
 * messages reach the app only when the host calls getNotification on getMessageHandler().
 */
public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "没有推送服务");
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Not in the real SDK: lets the host deliver a message to the app's handler.
     */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
