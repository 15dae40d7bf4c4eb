/*
 * Checks where the floating reward-video button sits and what tapping it does. Positions are
 * ratios of the real screen size, and at the right or bottom edge the button is pulled back by its
 * own 50 dp so that it stays on screen.
 */
package sdk.vivo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.qyg.vivosdkhelper.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoFloatButtonTest extends AdTestBase {

    /** Asserts the button stands at these screen pixels, pulled back by its 50 dp where asked. */
    private static void assertAt(Activity game, float xRatio, float yRatio, boolean pullBackX, boolean pullBackY) {
        Point screen = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(screen);
        // 50 dp in pixels, rounded to the nearest: 50 at density 1, 75 at 1.5, 100 at 2.
        int button = (int) (50 * game.getResources().getDisplayMetrics().density + 0.5f);
        View layout = game.findViewById(R.id.motionLayoutVideo);
        // For example, a 480-pixel-wide screen at density 1, with ratio 1 and pull-back, expects x
        // = 480 - 50 = 430.
        assertEquals(screen.x * xRatio - (pullBackX ? button : 0), layout.getX(), 0.01f);
        assertEquals(screen.y * yRatio - (pullBackY ? button : 0), layout.getY(), 0.01f);
    }

    @Test
    public void buttonAtTheRightEdgeAsksForARewardEvenOverAnInterstitial() {
        Activity game = game();
        assertAt(game, 1, 0.7f, true, false);
        idleSeconds(30);
        assertNotNull(dialog("插屏广告"));
        // A tap asks for a reward video even while the interstitial dialog shows; the next tap,
        // with that video on screen, gives a toast instead.
        game.findViewById(R.id.videoIcon).performClick();
        assertNotNull(dialog("激励视频"));
        game.findViewById(R.id.videoIcon).performClick();
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noButtonWithoutRewardId() {
        config("rewardId", "");
        assertNull(game().findViewById(R.id.motionLayoutVideo));
    }

    @Test
    public void positionSetBeforeShowIsAppliedOnShow() {
        VivoAdHelper.getInstance().setFloatPosition(0.5f, 0.25f);
        assertAt(game(), 0.5f, 0.25f, false, false);
    }

    @Test
    public void negativeRatiosGiveTheDefaultAndOthersAreClampedAndPulledBackAtTheEdges() {
        Activity game = game();
        VivoAdHelper.getInstance().setFloatPosition(0.5f, 0.5f);
        // A negative pair brings back the default, the right edge at 70% height, replacing the
        // position set before.
        VivoAdHelper.getInstance().setFloatPosition(-1, -1);
        assertAt(game, 1, 0.7f, true, false);
        // A negative x still gives the default 1, while y = 2 is clamped to 1, so both edges pull
        // back.
        VivoAdHelper.getInstance().setFloatPosition(-0.5f, 2);
        assertAt(game, 1, 1, true, true);
        VivoAdHelper.getInstance().setFloatPosition(0.2f, 0.98f);
        assertAt(game, 0.2f, 0.98f, false, true);
    }
}
