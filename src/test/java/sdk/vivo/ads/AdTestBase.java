/*
 * Starts every Robolectric test from a known state and gives it tools to drive and watch the ad
 * library. Before each test, four singletons' static instance fields are nulled by reflection and
 * the shared RemoteAdConfig properties are reloaded, so neither objects nor config overrides carry
 * over between tests. Helpers advance the looper clock, press dialog buttons, touch the activity,
 * find views by text and read back the calls VivoAdUtil logs.
 */
package sdk.vivo.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qyg.vivoad.VivoAdUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sdk.vivo.ads.example.ExampleGameActivity;
import sdk.vivo.core.FullScreenAdLoader;

/**
 * Fresh singletons and the tests' own ad configuration for every test, and the player's hands.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    @Before
    public void freshStart() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and every test fails; nulling it makes the next getInstance build a new object.
        for (Class<?> singleton : new Class<?>[]{VivoAdHelper.class, VideoFloatButton.class, VivoAdUtil.class, FullScreenAdLoader.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The Holder instance lives as long as its class, so keys set by config in an earlier test
        // stay until they are cleared here.
        RemoteAdConfig.Holder.INSTANCE.properties.clear();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("ad_config.properties")) {
            RemoteAdConfig.Holder.INSTANCE.properties.load(in);
        }
    }

    /**
     * Values are looked up in the properties at each read, so a change made mid-test takes effect
     * from the next read, as the timer tests rely on.
     */
    static void config(String key, String value) {
        RemoteAdConfig.Holder.INSTANCE.properties.setProperty(key, value);
    }

    static ExampleGameActivity game() {
        return Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    static Activity plainActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idleSeconds(long seconds) {
        // Delayed tasks on the main looper run here as its clock moves, in time order, each once
        // its time is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What the library asked of the ad SDK, one line a call. */
    static List<String> sdkCalls(String prefix) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoAdUtil")) {
            if (item.msg.startsWith(prefix)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    /** The dialog on screen with this title, or null. */
    static AlertDialog dialog(String title) {
        // Only the latest dialog is checked, so a matching dialog lying under a newer one gives
        // null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean match = dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle());
        return match ? dialog : null;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text under root, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void touch(Activity activity) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
