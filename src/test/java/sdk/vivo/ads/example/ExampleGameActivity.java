/*
 * A minimal game screen for the tests: a centred button asks for a reward video and shows the
 * outcome in its own text, onCreate starts the ad library on this activity with no fallback, and
 * each touch goes to the helper before normal dispatch.
 */
package sdk.vivo.ads.example;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import sdk.vivo.ads.RewardListener;
import sdk.vivo.ads.VivoAdHelper;

/**
 * The game's part: starts the ads on its activity, passes its touches on, and asks for a reward.
 */
public class ExampleGameActivity extends Activity {
    Button rewardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardButton = new Button(this);
        rewardButton.setText("看视频领奖励");
        rewardButton.setOnClickListener(v -> VivoAdHelper.getInstance().showRewardAdWithCallback(new RewardListener() {
            @Override
            public void onRewarded() {
                // Replacing the text here and appending on close lets tests read the order of
                // events, e.g. "已领奖励 / 已关闭".
                rewardButton.setText("已领奖励");
            }

            @Override
            public void onClosed() {
                rewardButton.append(" / 已关闭");
            }
        }));
        setContentView(rewardButton, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        // Called after setContentView, which clears the content frame, so the views the library
        // adds there stay.
        VivoAdHelper.getInstance().initWithAdHandler(this, true, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VivoAdHelper.getInstance().onUserTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
