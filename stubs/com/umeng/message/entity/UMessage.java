package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for the Umeng push SDK's message: only the custom key/value pairs the app reads.
 */
public class UMessage {
    public Map<String, String> extra;
}
