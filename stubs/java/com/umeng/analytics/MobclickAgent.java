// Stand-in for Umeng analytics: the served jar (com.umeng.umsdk:common) is built for Android's dex and fails
// JVM bytecode verification here. It counts resumed activities, page starts/ends and events in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> pages = new ArrayList<>();
    public static final List<String> events = new ArrayList<>();
    public static int resumed;

    public static void onResume(Context context) { resumed++; }

    public static void onPageStart(String page) { pages.add("start " + page); }

    public static void onPageEnd(String page) { pages.add("end " + page); }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(eventId + " " + attributes);
    }
}
