/*
 * Drives banner, interstitial, reward video and float icon ads for one activity through Handler
 * timers, with flags that keep an interstitial and a reward from showing together. init must run
 * first. It stores the activity, reads delays from AdConfigChecker, shows the banner and posts the
 * first interstitial and video ticks. Each tick calls showInterstitial or showRewardVideo. When an
 * ad ends, onInterstitialEnd or onRewardClosed restarts its cooldown, shows an ad deferred by the
 * other, or restores the banner. Static accessors let the anonymous callbacks reach private
 * members.
 */
package sdk.vivo.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import sdk.vivo.core.FullScreenAdCallback;
import sdk.vivo.core.FullScreenAdLoader;

import com.qyg.vivoad.AdCallback;
import com.qyg.vivoad.VivoAdUtil;

import game.happy.sdk.PrivacyPolicyOnlyActivity;

public class VivoAdHelper {
    /**
     * Optional; when its showInterstitial or showBanner returns true, the SDK call for that ad is
     * skipped.
     */
    private NativeAdFallback adHandler;
    private Activity activity;
    /**
     * Values in seconds; init overwrites both from the cptlsj and cpsj config keys, defaulting to
     * 30.
     */
    public int interstitialFirstDelaySec = 30;
    public int interstitialCooldownSec = 30;
    /**
     * Both left at -1 means the float icon uses the SDK's default position; initWithFloatIcon sets
     * explicit coordinates.
     */
    private int floatIconX = -1;
    private int floatIconY = -1;
    /**
     * init sets each to 30 or -1 from the cpqy and bannerqy flags, and passes them to
     * setCloseSize.
     */
    public int floatCloseSizeX = 30;
    public int floatCloseSizeY = 30;
    private static VivoAdHelper instance;
    /**
     * A no-argument Handler binds to the looper of the thread that creates this instance; each
     * message triggers one interstitial attempt.
     */
    private Handler interstitialHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            triggerInterstitial(VivoAdHelper.this);
        }
    };

    /**
     * Each message runs showRewardVideo, which either marks a reward as prepared or shows it.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            triggerRewardVideo(VivoAdHelper.this);
        }
    };
    /**
     * Stay -1 until init replaces them with configured values, 30 by default.
     */
    private int videoFirstDelaySec = -1;
    private int videoCooldownSec = -1;
    private boolean adEnabled = true;
    private boolean fullScreenEnabled = true;
    /**
     * Shows the float icon when "icon" is enabled and an id is configured, then always reposts
     * itself, so the loop keeps running even while the icon is disabled.
     */
    private Handler floatIconHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (AdConfigChecker.getInstance().isEnabled(getActivity(VivoAdHelper.this), "icon")) {
                String floatIconId = RemoteAdConfig.Holder.INSTANCE.getFloatIconId();
                if (!TextUtils.isEmpty(floatIconId)) {
                    // Only when both coordinates are -1 is the overload without a position used.
                    if (getFloatIconX(VivoAdHelper.this) == -1 && getFloatIconY(VivoAdHelper.this) == -1) {
                        VivoAdUtil.getInstance().showFloatIconAd(getActivity(VivoAdHelper.this), floatIconId, new AdCallback() {
                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void showFailed(String msg) {

                            }

                            @Override
                            public void videoReward() {

                            }

                            @Override
                            public void close() {

                            }
                        });
                    } else {
                        VivoAdUtil.getInstance().showFloatIconAd(getActivity(VivoAdHelper.this), floatIconId, new AdCallback() {
                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void showFailed(String msg) {

                            }

                            @Override
                            public void videoReward() {

                            }

                            @Override
                            public void close() {

                            }
                        },getFloatIconX(VivoAdHelper.this), getFloatIconY(VivoAdHelper.this));
                    }
                } else {
                    Log.e("SDKHelper", "vivoAdFloatIconId是空的");
                }
            }
            // Example: the default 30 s interval posts the next tick after 30000 ms; the interval
            // is read again on every tick.
            getFloatIconHandler(VivoAdHelper.this).sendEmptyMessageDelayed(1, getFloatIconIntervalSec(VivoAdHelper.this) * 1000);
        }
    };
    private int floatIconIntervalSec = 30;
    /**
     * rewardShowing and interstitialShowing block each other's ads. The two pending flags record
     * an ad deferred by the other, and the end handler of the blocking ad shows it.
     */
    private boolean rewardShowing = false;
    private boolean interstitialShowing = false;
    private boolean pendingRewardRequest = false;
    private boolean pendingInterstitial = false;
    /**
     * Set by a video tick and cleared when showRewardAd issues the show, so the next touch or tick
     * displays the reward.
     */
    private boolean rewardPrepared = false;

    /**
     * First tick comes 5 s after init; only the two initWith methods start this loop.
     */
    private void startFloatIconLoop() {
        if (adEnabled) {
            floatIconHandler.sendEmptyMessageDelayed(1, 5000L);
        }
    }

    private void showInterstitial() {


        if (AdConfigChecker.getInstance().isEnabled(activity, "cp")) {
            // The interstitial is deferred; onRewardClosed sees pendingInterstitial and shows it.
            if (rewardShowing) {
                pendingInterstitial = true;
                Log.e("SDKHelper", "正在显示激励不显示插屏");
                return;
            }
            if (interstitialShowing) {
                Log.e("SDKHelper", "插屏正在显示");
                return;
            }
            // Set before the ad is requested so re-entry returns early. In the SDK path, failure,
            // close, missing id and disabled config all clear it through onInterstitialEnd.
            interstitialShowing = true;
            if (adHandler != null && adHandler.showInterstitial(new CloseCallback() {
                @Override
                public void onClose() {
                    Log.e("SDKHelper", "回调关闭了");
                    callOnInterstitialEnd(VivoAdHelper.this);
                }
            })) {
                // the custom handler shows the interstitial itself
            } else {
                if (!TextUtils.isEmpty(RemoteAdConfig.Holder.INSTANCE.getInterstitialId())) {
                    VivoAdUtil.getInstance().showNativeExpressInter(activity, RemoteAdConfig.Holder.INSTANCE.getInterstitialId(), new AdCallback() {
                        @Override
                        public void showSuccess() {

                        }

                        @Override
                        public void showFailed(String msg) {
                            callOnInterstitialEnd(VivoAdHelper.this);
                        }

                        @Override
                        public void videoReward() {

                        }

                        @Override
                        public void close() {
                            callOnInterstitialEnd(VivoAdHelper.this);
                        }
                    });
                } else {
                    // With no interstitial id, ending right away still restarts the cooldown
                    // timer.
                    onInterstitialEnd();
                }
            }
        } else {
            // When disabled, going through onInterstitialEnd keeps the interstitial timer running
            // so the config is checked again later.
            onInterstitialEnd();
        }

    }

    /**
     * Two stages: a tick without a prepared reward only sets rewardPrepared and posts the next
     * tick after the cooldown. That tick, or an earlier user touch, shows the ad. With spsj 30, a
     * tick at T prepares and the tick at T+30 s shows.
     */
    private void showRewardVideo() {

        if (AdConfigChecker.getInstance().isEnabled(activity, "sp")) {
            if (!TextUtils.isEmpty(RemoteAdConfig.Holder.INSTANCE.getRewardId())) {
                if (rewardPrepared) {
                    showRewardAd(false, new RewardCallback() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    rewardPrepared = true;
                    videoHandler.sendEmptyMessageDelayed(1, videoCooldownSec * 1000);
                }
            } else {
                // Calling onRewardClosed even when nothing showed restarts the video timer and
                // restores the banner.
                onRewardClosed(false);
            }
        } else {
            onRewardClosed(false);
        }


    }

    /**
     * userRequested true means the user asked explicitly: it ignores a showing interstitial and
     * shows a "no ad" toast when a reward is already up. Returns true only when the SDK show call
     * was issued.
     */
    private boolean showRewardAd(boolean userRequested, RewardCallback callback) {
        if (interstitialShowing && !userRequested) {
            // Remembered so that onInterstitialEnd calls showRewardVideo once the interstitial
            // ends.
            pendingRewardRequest = true;
            Log.e("SDKHelper", "正在显示插屏不显示激励");
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }
        // Returns false here without calling the callback; a user request also shows a toast.
        if (rewardShowing) {
            Log.e("SDKHelper", "激励正在显示");
            if (userRequested) {
                Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        rewardShowing = true;
        // Cleared so that later touches do not request another show while this one is pending.
        rewardPrepared = false;
        VivoAdUtil.getInstance().showRewardAd(activity, RemoteAdConfig.Holder.INSTANCE.getRewardId(), new AdCallback() {
            @Override
            public void showSuccess() {
            }

            @Override
            public void showFailed(String msg) {
                // Failure, reward and close each run onRewardClosed. The reward therefore clears
                // rewardShowing as soon as it is granted, and the later close runs it again with
                // true.
                notifyRewardClosed(VivoAdHelper.this, false);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void videoReward() {
                notifyRewardClosed(VivoAdHelper.this, false);
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void close() {
                notifyRewardClosed(VivoAdHelper.this, true);
            }
        });
        return true;
    }

    /**
     * These static forwarders give the anonymous Handler and callback classes access to private
     * methods and fields.
     */
    public static void triggerInterstitial(VivoAdHelper vivoAdHelper) {
        vivoAdHelper.showInterstitial();
    }

    public static void triggerRewardVideo(VivoAdHelper vivoAdHelper) {
        vivoAdHelper.showRewardVideo();
    }

    public static void notifyRewardClosed(VivoAdHelper vivoAdHelper, boolean forceInterstitial) {
        vivoAdHelper.onRewardClosed(forceInterstitial);
    }

    public static void notifyServiceOrPrivacy(VivoAdHelper vivoAdHelper, int type) {
        vivoAdHelper.showServiceOrPrivacy(type);
    }


    public static Activity getActivity(VivoAdHelper vivoAdHelper) {
        return vivoAdHelper.activity;
    }

    public static boolean requestRewardAd(VivoAdHelper vivoAdHelper, boolean userRequested, RewardCallback rewardCallback) {
        return vivoAdHelper.showRewardAd(userRequested, rewardCallback);
    }

    public static int getFloatIconX(VivoAdHelper vivoAdHelper) {
        return vivoAdHelper.floatIconX;
    }

    public static int getFloatIconY(VivoAdHelper vivoAdHelper) {
        return vivoAdHelper.floatIconY;
    }

    public static int getFloatIconIntervalSec(VivoAdHelper vivoAdHelper) {
        return vivoAdHelper.floatIconIntervalSec;
    }

    public static Handler getFloatIconHandler(VivoAdHelper vivoAdHelper) {
        return vivoAdHelper.floatIconHandler;
    }

    public static void callOnInterstitialEnd(VivoAdHelper vivoAdHelper) {
        vivoAdHelper.onInterstitialEnd();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized VivoAdHelper getInstance() {
        if (instance == null) {
            instance = new VivoAdHelper();
        }
        return instance;
    }

    /**
     * Clears the interstitial flag. Unless another interstitial is pending, it restarts the
     * cooldown. Then it shows a reward deferred by this interstitial, or restores the banner when
     * no reward is up.
     */
    private void onInterstitialEnd() {
        interstitialShowing = false;
        Log.e("SDKHelper", "interShowEnd");
        if (!pendingInterstitial) {
            // With the default of 30 s this posts 30 * 1000 = 30000 ms, replacing a queued tick.
            interstitialHandler.removeMessages(1);
            interstitialHandler.sendEmptyMessageDelayed(1, interstitialCooldownSec * 1000);
        }

        if (pendingRewardRequest) {
            pendingRewardRequest = false;
            // showRewardVideo only shows the ad when rewardPrepared is set; otherwise it just
            // prepares it and posts a tick.
            showRewardVideo();
        } else {
            if (rewardShowing) {
            } else {
                showBanner();
            }
        }
    }

    /**
     * Mirror of onInterstitialEnd for rewards: restarts the video cooldown unless a reward request
     * is pending, then shows a deferred or forced interstitial, or the banner.
     */
    private void onRewardClosed(boolean forceInterstitial) {
        rewardShowing = false;
        if (!pendingRewardRequest) {
            videoHandler.removeMessages(1);
            videoHandler.sendEmptyMessageDelayed(1, videoCooldownSec * 1000);
        }

        // forceInterstitial true comes only from the reward close callback and forces an
        // interstitial right after the reward.
        if (pendingInterstitial || forceInterstitial) {
            pendingInterstitial = false;
            showInterstitial();
        } else {
            if (interstitialShowing) {
            } else {
                showBanner();
            }
        }
    }

    /**
     * Does nothing when "banner" is disabled or when the custom handler refuses and no banner id
     * is configured.
     */
    private void showBanner() {
        if (AdConfigChecker.getInstance().isEnabled(activity, "banner")) {
            if (adHandler != null && adHandler.showBanner()) {
                Log.e("SDKHelper", "自己实现banner");
            } else {
                if (!TextUtils.isEmpty(RemoteAdConfig.Holder.INSTANCE.getBannerId())) {
                    VivoAdUtil.getInstance().showBanner(1, activity, RemoteAdConfig.Holder.INSTANCE.getBannerId(), new AdCallback() {
                        @Override
                        public void showSuccess() {

                        }

                        @Override
                        public void showFailed(String msg) {

                        }

                        @Override
                        public void videoReward() {

                        }

                        @Override
                        public void close() {

                        }
                    });
                }
            }
        }
    }

    /**
     * type 0 shows the service-contact dialog, 1 opens the privacy screen; any other value only logs.
     * Runs on the UI thread because callers may be off it.
     */
    private void showServiceOrPrivacy(int type) {
        Log.e("App", "显示：" + (type == 0 ? "客服" : "隐私"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(VivoAdHelper.this));
                    builder.setTitle("联系客服");
                    String serviceContact = RemoteAdConfig.Holder.INSTANCE.getServiceContact();
                    // A contact containing "@" gets an email label in front of it; anything else
                    // is shown as it is.
                    if (serviceContact.contains("@")) {
                        builder.setMessage("客服邮箱：" + serviceContact);
                    } else {
                        builder.setMessage(serviceContact);
                    }
                    builder.setPositiveButton("确定", null);
                    // 显示弹窗
                    builder.show();
                } else if (type == 1) {
                    getActivity(VivoAdHelper.this).startActivity(new Intent(getActivity(VivoAdHelper.this), PrivacyPolicyOnlyActivity.class));
                }
            }
        });
    }

    /**
     * Independent of the scheduler: it calls rewardAd without touching rewardShowing, the pending
     * flags or the timers. Both failure and close report onClosed to the listener.
     */
    public void showRewardAdWithCallback(RewardListener rewardListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(RemoteAdConfig.Holder.INSTANCE.getRewardId())) {
                    Toast.makeText(getActivity(VivoAdHelper.this), "暂无广告null", Toast.LENGTH_SHORT).show();
                } else {
                    VivoAdUtil.getInstance().rewardAd(getActivity(VivoAdHelper.this), RemoteAdConfig.Holder.INSTANCE.getRewardId(), new AdCallback() {
                        @Override
                        public void showSuccess() {

                        }

                        @Override
                        public void showFailed(String msg) {
                            if (rewardListener != null) {
                                rewardListener.onClosed();
                            }
                        }

                        @Override
                        public void videoReward() {
                            if (rewardListener != null) {
                                rewardListener.onRewarded();
                            }
                        }

                        @Override
                        public void close() {
                            if (rewardListener != null) {
                                rewardListener.onClosed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true only when a prepared reward was issued to the SDK; the caller must forward
     * touch events for the prepared reward to show before the next tick.
     */
    public boolean onUserTouch(MotionEvent motionEvent) {
        if (rewardPrepared) {
            return showRewardAd(false, new RewardCallback() {
                @Override
                public void success() {

                }

                @Override
                public void onFailed() {

                }
            });
        }

        return false;
    }

    /**
     * Must run before any other method, since each one reads activity. The full-screen loader
     * starts last, after the timers are posted.
     */
    public void init(Activity activity, boolean floatBtn) {
        this.activity = activity;
        if (adEnabled) {
            FullScreenAdLoader.getInstance().init(activity, false, fullScreenEnabled, true, new FullScreenAdCallback() {
                @Override
                public void onPrivacyClick() {
                    notifyServiceOrPrivacy(VivoAdHelper.this, 1);
                }

                @Override
                public void onServiceClick() {
                    notifyServiceOrPrivacy(VivoAdHelper.this, 0);
                }

                @Override
                public void onOtherClick() {
                    notifyServiceOrPrivacy(VivoAdHelper.this, 2);
                }

                @Override
                public void onClose() {

                }
            });
        }


        // The float video button needs a reward id, because its click requests a reward ad.
        if (floatBtn) {
            if (TextUtils.isEmpty(RemoteAdConfig.Holder.INSTANCE.getRewardId())) {
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
            } else {
                VideoFloatButton.getInstance().show(activity, new AdClickListener() {
                    @Override
                    public void onAdClick() {
                        Log.e("SDKHelper", "clickAd");

                        // userRequested true bypasses a showing interstitial, since the user clicked.
                        requestRewardAd(VivoAdHelper.this, true, new RewardCallback() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(getActivity(VivoAdHelper.this), "暂无广告", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
            }
        }

        // Delays are in seconds and default to 30 when the key is missing.
        interstitialFirstDelaySec = AdConfigChecker.getInstance().getInt(activity, "cptlsj", 30);
        interstitialCooldownSec = AdConfigChecker.getInstance().getInt(activity, "cpsj", 30);
        videoFirstDelaySec = AdConfigChecker.getInstance().getInt(activity, "sptlsj", 30);
        videoCooldownSec = AdConfigChecker.getInstance().getInt(activity, "spsj", 30);


        floatCloseSizeX = AdConfigChecker.getInstance().isEnabled(activity, "cpqy") ? 30 : -1;
        floatCloseSizeY = AdConfigChecker.getInstance().isEnabled(activity, "bannerqy") ? 30 : -1;
        Log.e("SDKHelper", "开始初始化ssss");
        // The SDK is initialized and given the close sizes only when an app id is configured.
        if (!TextUtils.isEmpty(RemoteAdConfig.Holder.INSTANCE.getAppId())) {
            VivoAdUtil.getInstance().initOnActivity(activity);
            VivoAdUtil.getInstance().setCloseSize(floatCloseSizeX, floatCloseSizeY);
        }
        Log.e("SDKHelper", "开始初始化eee");
        showBanner();

        // Example: sptlsj 30 posts the first video tick after 30000 ms; that tick only prepares
        // the reward.
        videoHandler.sendEmptyMessageDelayed(1, videoFirstDelaySec * 1000);
        interstitialHandler.sendEmptyMessageDelayed(1, interstitialFirstDelaySec * 1000);

        FullScreenAdLoader.getInstance().start();
    }

    public void initWithAdHandler(Activity activity, boolean floatBtn, NativeAdFallback adHandler) {
        this.adHandler = adHandler;
        init(activity, floatBtn);
        startFloatIconLoop();
    }

    /**
     * The coordinates are set after the loop starts, but its first tick runs 5 s later and reads
     * them then.
     */
    public void initWithFloatIcon(Activity activity, boolean floatBtn, NativeAdFallback adHandler, int floatIconX, int floatIconY) {
        this.adHandler = adHandler;
        init(activity, floatBtn);
        startFloatIconLoop();
        this.floatIconX = floatIconX;
        this.floatIconY = floatIconY;
    }

    /**
     * Read only by init and startFloatIconLoop, so it must be set before init to take effect.
     */
    public void setAdEnabled(boolean flag) {
        this.adEnabled = flag;
    }

    /**
     * Passed only to the full-screen loader's init, so it must be set before init.
     */
    public void setFullScreenEnabled(boolean flag) {
        this.fullScreenEnabled = flag;
    }

    /**
     * Takes effect when the float icon loop next reposts itself.
     */
    public void setFloatIconInterval(int sec) {
        this.floatIconIntervalSec = sec;
    }

    /**
     * @param xRatio 屏幕所占比例  0-1
     * @param yRatio 屏幕所占比例  0-1
     */
    public void setFloatPosition(float xRatio, float yRatio) {
        if (xRatio < 0) {
            xRatio = 1;
        }
        if (yRatio < 0) {
            yRatio = 0.7f;
        }
        VideoFloatButton.getInstance().updatePosition(xRatio, yRatio);
    }

    public void setAdLayoutRatio(float percent) {
        FullScreenAdLoader.getInstance().setRatio(percent);
    }

    @Deprecated
    private boolean isSupportedType(int type) {
        return type == 0 || type == 1;
    }
}
