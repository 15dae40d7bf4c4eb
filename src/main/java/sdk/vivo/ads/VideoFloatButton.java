/*
 * Places one floating video button over the current activity's content and forwards taps on it to
 * an AdClickListener. The instance is a lazy singleton. show attaches the inflated view once and
 * binds the activity, while updatePosition converts screen ratios into pixel coordinates for the
 * MotionLayout inside it. Ratios given before show are kept in the saved fields and applied when
 * show runs; without a saved position, show uses the right edge at 70% height.
 */
package sdk.vivo.ads;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.qyg.vivosdkhelper.R;

public class VideoFloatButton implements View.OnClickListener {

    private View floatView;
    private int state = 0;
    private static VideoFloatButton instance;
    private Activity activity;
    private MotionLayout motionLayout;
    private String logTag = "VideoFloatBtn";
    /**
     * Set by the first show and never cleared in this class, so the view is attached at most once
     * and later show calls keep the first activity and listener.
     */
    private boolean attached = false;
    /**
     * True when updatePosition ran before a view existed; show then reapplies savedRatioX and
     * savedRatioY instead of the default position.
     */
    private boolean hasPendingPosition = false;
    private float savedRatioY = 0F;
    private float savedRatioX = 0F;

    private VideoFloatButton() {

    }

    private AdClickListener clickListener;

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 50 dp at
     * density 3.0 gives 150.5, which becomes 150.
     */
    private int dpToPx(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int pxToDp(float px) {
        return (int) (px / activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static VideoFloatButton getInstance() {
        if (instance == null) {
            instance = new VideoFloatButton();
        }
        return instance;
    }

    /**
     * Uses the top of the decor view's visible frame as the status bar height; needs activity, so
     * only valid after show.
     */
    private int getStatusBarHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.e(logTag, "状态栏高度：" + rect.top);
        return rect.top;
    }

    /**
     * Reads the platform's config_showNavigationBar bool by name; returns 0 when that resource is
     * absent or false, else the navigation_bar_height dimension in pixels.
     */
    public int getNavigationBarHeight() {
        int showId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId != 0 && activity.getResources().getBoolean(showId)) {
            // 获取NavigationBar的高度
            int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            Log.e(logTag, "高度：" + resourceId);
            Log.e(logTag, "高度：" + activity.getResources().getDimensionPixelSize(resourceId));
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Only the first call has any effect; the attached guard makes every later call return at
     * once.
     */
    public void show(Activity context, AdClickListener adClickListener) {
        if (attached) {
            return;
        }
        attached = true;
        activity = context;
        clickListener = adClickListener;
        // Adding to the android.R.id.content FrameLayout overlays the button on top of the
        // activity's own layout.
        FrameLayout layout = context.getWindow().getDecorView().findViewById(android.R.id.content);
        floatView = LayoutInflater.from(context).inflate(R.layout.videofloatbtn_layout, null, false);
        layout.addView(floatView);
        motionLayout = floatView.findViewById(R.id.motionLayoutVideo);
        floatView.findViewById(R.id.videoIcon).setOnClickListener(this);

        if (hasPendingPosition) {
            updatePosition(savedRatioX, savedRatioY);
        } else {
            updatePosition(1.0F, 0.7f);
        }

    }

    /**
     * True when the real height exceeds the usable height plus the status bar, e.g. real 2400,
     * usable 2200, status bar 80: 2400 > 2280, so true.
     */
    public boolean hasNavigationBar() {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        Point realPoint = new Point();
        defaultDisplay.getSize(point);
        defaultDisplay.getRealSize(realPoint);
        if (realPoint.y > point.y + getStatusBarHeight()) {
            //有虚拟导航栏
            return true;
        }
        return false;
    }

    /**
     * Ratios of the screen as in setFloatPosition(xRatio, yRatio). Called before show, it only
     * saves the ratios.
     */
    public void updatePosition(float xRatio, float yRatio) {
        Log.i(logTag, "setFloatViewPosition " + yRatio);
        savedRatioX = xRatio;
        savedRatioY = yRatio;
        // Before show, motionLayout is null, so the ratios are only stored for show to apply.
        if (activity == null || motionLayout == null) {
            Log.i(logTag, "setFloatViewPosition2 ");
            hasPendingPosition = true;
            return;
        }
        Log.i(logTag, "setFloatViewPosition1 ");
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point residentPoint = new Point();
        Point totalPoint = new Point();
        defaultDisplay.getSize(residentPoint);
        defaultDisplay.getRealSize(totalPoint);
        //获取屏幕分辨率
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        int outMetricsX = outMetrics.widthPixels;
        int outMetricsY = outMetrics.heightPixels;

        Log.i(logTag, "outMetrics x = " + outMetricsX + ",outMetricsY = " + outMetricsY);
        // Picks the reference width and height. For xRatio >= 1 in landscape without a navigation
        // bar, the real width minus the status bar height is used. With a bar shown, the display
        // metrics are kept. Portrait and every xRatio < 1 use the real screen size.
        if (xRatio >= 1.0F) {
            if (totalPoint.x > totalPoint.y) {
                //横屏
                Log.i(logTag, "横屏  x2: ");
                if (hasNavigationBar()) {
                    //有导航栏
                    Log.i(logTag, "导航显示  y1: ");
                } else {
                    Log.i(logTag, "导航没显示  y1: ");
                    outMetricsX = totalPoint.x - getStatusBarHeight();
                    outMetricsY = totalPoint.y;
                }
            } else {
                Log.i(logTag, "竖屏  x2: ");
                outMetricsX = totalPoint.x;
                outMetricsY = totalPoint.y;
            }
        } else {
            outMetricsX = totalPoint.x;
            outMetricsY = totalPoint.y;
        }
        Log.i(logTag, " x = " + residentPoint.x + ", y = " + residentPoint.y);
        Log.i(logTag, "Realx = " + totalPoint.x + ",Realy = " + totalPoint.y);
        Log.i(logTag, "最终X = " + outMetricsX + ",最终Y = " + outMetricsY);
        // When the chosen width is exactly 1520 px, the usable width from getSize replaces it.
        if (outMetricsX == 1520) {

            outMetricsX = residentPoint.x;
            Log.i(logTag, "22222最终X = " + outMetricsX + ",最终Y = " + outMetricsY);
        }
        // Clamping happens after the width was chosen, so an xRatio above 1 has already taken the
        // right-edge branch.
        if (yRatio > 1) {
            yRatio = 1;
        }
        if (xRatio > 1) {
            xRatio = 1;
        }
        if (yRatio < 0) {
            yRatio = 0;
        }
        if (xRatio < 0) {
            xRatio = 0;
        }
        // Example: width 1080, xRatio 1 at density 3.0 gives 1080 minus 150 = 930, keeping the 50
        // dp button on screen.
        float posX = outMetricsX * xRatio;
        Log.i(logTag, "50dp为  x2: " + dpToPx(50F));
        Log.i(logTag, "setFloatViewPosition1  x2 1: " + posX);
        if (xRatio >= 1.0f) {
            posX = posX - dpToPx(50f);
        }
        Log.i(logTag, "setFloatViewPosition1  x2 2: " + posX);
        motionLayout.setX(posX);
        float posY = outMetricsY * yRatio;
        // Only ratios of 0.98 or more are shifted up by 50 dp; for height 2400 and yRatio 0.7,
        // posY stays 1680.
        if (yRatio >= 0.98f) {
            posY = posY - dpToPx(50f);
        }
        Log.i(logTag, "setFloatViewPosition1  y1: " + posY);
        motionLayout.setY(posY);
    }

    @Override
    public void onClick(View view) {
        // Only videoIcon has this listener set, so the else branch merely logs.
        if (view.getId() == R.id.videoIcon) {
            if (clickListener != null) {
                clickListener.onAdClick();
            }
        } else {
            Log.e(logTag, "不知道点击的啥玩意 ");
        }
    }
}
