/*
 * Drives VivoAdHelper through the example game or a plain activity and checks, as the looper clock
 * advances, which calls VivoAdUtil logged and which ad dialogs are showing. The cases cover
 * start-up, the interstitial timer chain, a reward that a timer arms and a touch or the next tick
 * shows, hand-off to a game's NativeAdFallback, switches and empty ids that skip a turn without
 * stopping the loop, on-demand rewards and the full-screen layer.
 */
package sdk.vivo.ads;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import game.happy.sdk.PrivacyPolicyOnlyActivity;
import sdk.vivo.ads.example.ExampleGameActivity;

public class VivoAdHelperTest extends AdTestBase {

    @Test
    public void startInitialisesTheSdkAndStartsBannerTimersFloatIconsAndLayer() {
        config("cpqy", "false");
        config("cptlsj", "10");
        config("sptlsj", "20");
        ExampleGameActivity game = game();
        // Start-up makes one SDK init, then sets the close size and asks for a first banner at
        // position 1.
        assertEquals(1, sdkCalls("initOnActivity").size());
        assertEquals(List.of("setCloseSize -1,30"), sdkCalls("setCloseSize"));
        assertEquals(List.of("showBanner 1 test-banner"), sdkCalls("showBanner"));
        assertNotNull(find(content(game), "联系客服"));
        idleSeconds(5);
        assertEquals(List.of("showFloatIconAd test-icon"), sdkCalls("showFloatIconAd"));
        idleSeconds(5);
        press(dialog("插屏广告"), BUTTON_POSITIVE);
        // With cptlsj 10 the interstitial came at 10 s; by 20 s, with sptlsj 20, the reward is
        // armed and this touch shows it.
        idleSeconds(10);
        touch(game);
        assertNotNull(dialog("激励视频"));
    }

    @Test
    public void startWithoutAppIdOrWithAdsOffSkipsSdkInitLayerAndFloatIcons() {
        config("appId", "");
        VivoAdHelper.getInstance().setAdEnabled(false);
        ExampleGameActivity game = game();
        // Without appId or with ads off, the banner is still asked for once; VivoAdUtil logs that
        // call even though it then fails for want of init.
        assertTrue(sdkCalls("initOnActivity").isEmpty());
        assertTrue(sdkCalls("setCloseSize").isEmpty());
        assertEquals(1, sdkCalls("showBanner").size());
        assertNull(find(content(game), "联系客服"));
        idleSeconds(5);
        assertTrue(sdkCalls("showFloatIconAd").isEmpty());
    }

    @Test
    public void interstitialFirstAfterCptlsjThenCpsjAfterEachEndsWithABannerBetween() {
        config("cpsj", "20");
        game();
        // The first interstitial is due at 30 s here, and not before.
        idleSeconds(29);
        assertTrue(sdkCalls("showNativeExpressInter").isEmpty());
        idleSeconds(1);
        press(dialog("插屏广告"), BUTTON_POSITIVE);
        // Closing the interstitial brings a banner, the second since start.
        assertEquals(2, sdkCalls("showBanner").size());
        // The next interstitial counts cpsj from that close: none at 19 s, its dialog at 20 s.
        idleSeconds(19);
        assertEquals(1, sdkCalls("showNativeExpressInter").size());
        idleSeconds(1);
        assertNotNull(dialog("插屏广告"));
    }

    @Test
    public void interstitialGoesToTheGameWhenItTakesItAndEndsOnItsClose() {
        List<CloseCallback> shown = new ArrayList<>();
        boolean[] takesIt = {true};
        config("sptlsj", "600");
        VivoAdHelper.getInstance().initWithAdHandler(plainActivity(), false, new NativeAdFallback() {
            @Override
            public boolean showInterstitial(CloseCallback closeCallback) {
                shown.add(closeCallback);
                return takesIt[0];
            }

            @Override
            public boolean showBanner() {
                return false;
            }
        });
        // The first interstitial went to the game, and no other is asked for until the game calls
        // onClose.
        idleSeconds(60);
        assertEquals(1, shown.size());
        assertTrue(sdkCalls("showNativeExpressInter").isEmpty());
        takesIt[0] = false;
        // After the game's close the next turn comes 30 s later; the game now refuses it, so the
        // SDK shows it.
        shown.get(0).onClose();
        idleSeconds(30);
        assertEquals(2, shown.size());
        assertEquals(1, sdkCalls("showNativeExpressInter").size());
    }

    @Test
    public void interstitialSwitchedOffOrWithoutIdShowsNoneAndTheChainGoesOn() {
        config("cp", "false");
        config("sptlsj", "600");
        game();
        // With cp off, the turn at 30 s shows nothing; with an empty interstitialId neither does
        // the one at 60 s, yet the turn at 90 s still comes.
        idleSeconds(30);
        config("cp", "true");
        config("interstitialId", "");
        idleSeconds(30);
        assertTrue(sdkCalls("showNativeExpressInter").isEmpty());
        config("interstitialId", "test-inter");
        idleSeconds(30);
        assertNotNull(dialog("插屏广告"));
    }

    @Test
    public void interstitialDueDuringARewardFollowsItOnce() {
        config("sptlsj", "10");
        config("cptlsj", "20");
        ExampleGameActivity game = game();
        // sptlsj 10 arms the reward, the touch shows it, and the interstitial due at 20 s waits
        // behind it.
        idleSeconds(10);
        touch(game);
        idleSeconds(10);
        assertTrue(sdkCalls("showNativeExpressInter").isEmpty());
        // Closing the reward brings the held interstitial at once, with no banner between.
        press(dialog("激励视频"), BUTTON_POSITIVE);
        assertNotNull(dialog("插屏广告"));
        assertEquals(1, sdkCalls("showNativeExpressInter").size());
        assertEquals(1, sdkCalls("showBanner").size());
    }

    @Test
    public void rewardArmedByTimerShowsOnNextTouchAndItsCloseBringsAnInterstitial() {
        config("cptlsj", "50");
        ExampleGameActivity game = game();
        // cptlsj 50 keeps the interstitial away; the reward is armed at 30 s but not shown until
        // the touch.
        idleSeconds(30);
        assertTrue(sdkCalls("showRewardAd").isEmpty());
        touch(game);
        // Closing the reward without watching brings an interstitial at once.
        press(dialog("激励视频"), BUTTON_NEGATIVE);
        press(dialog("插屏广告"), BUTTON_POSITIVE);
        // The forced interstitial's cooldown replaces the queued tick: one timer chain, one video tick.
        idleSeconds(20);
        assertEquals(1, sdkCalls("showNativeExpressInter").size());
        // A second interstitial comes 30 s after the forced one closed, and the reward has still
        // shown only once.
        idleSeconds(10);
        assertEquals(2, sdkCalls("showNativeExpressInter").size());
        assertEquals(1, sdkCalls("showRewardAd").size());
    }

    @Test
    public void rewardArmedByTimerShowsOnTheNextTickWithoutATouch() {
        config("cptlsj", "600");
        game();
        // With no touch, the armed reward waits for the next tick, 30 s later.
        idleSeconds(30);
        assertTrue(sdkCalls("showRewardAd").isEmpty());
        idleSeconds(30);
        assertNotNull(dialog("激励视频"));
    }

    @Test
    public void rewardTouchedDuringAnInterstitialFollowsIt() {
        ExampleGameActivity game = game();
        // At 30 s the interstitial is on screen; the touch queues the reward, which follows when
        // the interstitial closes.
        idleSeconds(30);
        touch(game);
        assertTrue(sdkCalls("showRewardAd").isEmpty());
        press(dialog("插屏广告"), BUTTON_POSITIVE);
        assertNotNull(dialog("激励视频"));
    }

    @Test
    public void rewardSwitchedOffOrWithoutIdGivesABannerAndTheChainGoesOn() {
        config("sp", "false");
        config("cptlsj", "600");
        game();
        // With sp off the reward turn gives a banner, the second; with an empty rewardId the next
        // turn gives the third.
        idleSeconds(30);
        assertEquals(2, sdkCalls("showBanner").size());
        config("sp", "true");
        config("rewardId", "");
        idleSeconds(30);
        assertEquals(3, sdkCalls("showBanner").size());
        assertTrue(sdkCalls("showRewardAd").isEmpty());
    }

    @Test
    public void bannerGoesToTheGameWhenItTakesItAndNowhereWhenOff() {
        int[] asked = {0};
        VivoAdHelper.getInstance().initWithAdHandler(plainActivity(), false, new NativeAdFallback() {
            @Override
            public boolean showInterstitial(CloseCallback closeCallback) {
                return false;
            }

            @Override
            public boolean showBanner() {
                asked[0]++;
                return true;
            }
        });
        // The game took the start-up banner, so VivoAdUtil was not asked for one.
        assertEquals(1, asked[0]);
        assertTrue(sdkCalls("showBanner").isEmpty());
        // With banner off, the game is not asked again for a banner after the interstitial closes.
        config("banner", "false");
        idleSeconds(30);
        press(dialog("插屏广告"), BUTTON_POSITIVE);
        assertEquals(1, asked[0]);
    }

    @Test
    public void floatIconEveryIntervalFirstAfterFiveSecondsAtTheGivenPlace() {
        VivoAdHelper.getInstance().setFloatIconInterval(10);
        VivoAdHelper.getInstance().initWithFloatIcon(plainActivity(), false, null, 100, 200);
        idleSeconds(4);
        assertTrue(sdkCalls("showFloatIconAd").isEmpty());
        // By 15 s the icon has shown at 5 s and at 15 s, each time at the given place.
        idleSeconds(11);
        assertEquals(List.of("showFloatIconAd test-icon at 100,200", "showFloatIconAd test-icon at 100,200"),
                sdkCalls("showFloatIconAd"));
    }

    @Test
    public void floatIconSwitchedOffOrWithoutIdShowsNoneAndTheLoopGoesOn() {
        config("icon", "false");
        game();
        // With icon off the 5 s turn shows nothing; with an empty floatIconId nothing shows for 30
        // s; once the id is back, one icon comes within 30 s.
        idleSeconds(5);
        config("icon", "true");
        config("floatIconId", "");
        idleSeconds(30);
        assertTrue(sdkCalls("showFloatIconAd").isEmpty());
        config("floatIconId", "test-icon");
        idleSeconds(30);
        assertEquals(1, sdkCalls("showFloatIconAd").size());
    }

    @Test
    public void rewardOnDemandTellsTheGameRewardedThenClosed() {
        ExampleGameActivity game = game();
        TextView button = (TextView) find(content(game), "看视频领奖励");
        // Watching sets the text in onRewarded and appends in onClosed; closing without watching
        // only appends.
        button.performClick();
        press(dialog("激励视频"), BUTTON_POSITIVE);
        assertEquals("已领奖励 / 已关闭", button.getText().toString());
        button.performClick();
        press(dialog("激励视频"), BUTTON_NEGATIVE);
        assertEquals("已领奖励 / 已关闭 / 已关闭", button.getText().toString());
    }

    @Test
    public void rewardOnDemandClosesWhenTheSdkFailsAndSaysSoWithoutId() {
        config("appId", "");
        ExampleGameActivity game = game();
        TextView button = (TextView) find(content(game), "看视频领奖励");
        // Without appId the SDK fails, and the game hears only onClosed.
        button.performClick();
        assertEquals("看视频领奖励 / 已关闭", button.getText().toString());
        config("rewardId", "");
        button.performClick();
        assertEquals("暂无广告null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layerOpensTheServiceContactAndThePrivacyScreen() {
        ExampleGameActivity game = game();
        find(content(game), "联系客服").performClick();
        // The service dialog shows serviceContact as read at each click; the privacy button starts
        // PrivacyPolicyOnlyActivity.
        assertEquals("客服邮箱：help@example.com", shadowOf(dialog("联系客服")).getMessage().toString());
        config("serviceContact", "QQ 10000");
        find(content(game), "联系客服").performClick();
        assertEquals("QQ 10000", shadowOf(dialog("联系客服")).getMessage().toString());
        find(content(game), "隐私政策").performClick();
        assertEquals(PrivacyPolicyOnlyActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScreenOffShowsNoLayer() {
        VivoAdHelper.getInstance().setFullScreenEnabled(false);
        assertNull(find(content(game()), "联系客服"));
    }
}
