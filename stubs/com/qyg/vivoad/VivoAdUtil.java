// Stand-in for the vivo ad SDK wrapper (not served by any registry; an ad service is not rebuilt):
// plain dialogs in place of the interstitial and the reward video, a log line for every call.
package com.qyg.vivoad;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class VivoAdUtil {
    private static final String TAG = "VivoAdUtil";
    private static VivoAdUtil instance;
    private boolean initialised = false;

    public static VivoAdUtil getInstance() {
        if (instance == null) {
            instance = new VivoAdUtil();
        }
        return instance;
    }

    public void initOnActivity(Activity activity) {
        Log.i(TAG, "initOnActivity");
        initialised = true;
    }

    public void setCloseSize(int x, int y) {
        Log.i(TAG, "setCloseSize " + x + "," + y);
    }

    /**
     * Logs the call; before initOnActivity it answers showFailed and returns false.
     */
    private boolean ready(String call, AdCallback callback) {
        Log.i(TAG, call);
        if (!initialised) {
            callback.showFailed("SDK not initialised");
        }
        return initialised;
    }

    public void showNativeExpressInter(Activity activity, String id, AdCallback callback) {
        if (ready("showNativeExpressInter " + id, callback)) {
            new AlertDialog.Builder(activity).setTitle("插屏广告").setMessage(id).setCancelable(false)
                    .setPositiveButton("关闭", (dialog, which) -> callback.close()).show();
            callback.showSuccess();
        }
    }

    public void showRewardAd(Activity activity, String id, AdCallback callback) {
        if (ready("showRewardAd " + id, callback)) {
            new AlertDialog.Builder(activity).setTitle("激励视频").setMessage(id).setCancelable(false)
                    .setPositiveButton("看完视频", (dialog, which) -> {
                        callback.videoReward();
                        callback.close();
                    })
                    .setNegativeButton("关闭", (dialog, which) -> callback.close()).show();
            callback.showSuccess();
        }
    }

    public void rewardAd(Activity activity, String id, AdCallback callback) {
        showRewardAd(activity, id, callback);
    }

    public void showBanner(int position, Activity activity, String id, AdCallback callback) {
        if (ready("showBanner " + position + " " + id, callback)) {
            callback.showSuccess();
        }
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback) {
        if (ready("showFloatIconAd " + id, callback)) {
            callback.showSuccess();
        }
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback, int x, int y) {
        if (ready("showFloatIconAd " + id + " at " + x + "," + y, callback)) {
            callback.showSuccess();
        }
    }
}
