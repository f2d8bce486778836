// Stand-in for Umeng's analytics SDK: logs each report it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "page mode " + mode);
    }

    /**
     * Logs the name only; the SDK records the page for its reports.
     */
    public static void onPageStart(String page) {
        Log.i("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("MobclickAgent", "page end " + page);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "session resume");
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "session pause");
    }
}
