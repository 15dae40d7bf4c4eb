package sdk.vivo.ads;

/**
 * The game's listener for showRewardAdWithCallback.
 */
public interface RewardListener {
    void onRewarded();

    /**
     * Follows onRewarded, or comes alone when the video is skipped or fails.
     */
    void onClosed();
}
