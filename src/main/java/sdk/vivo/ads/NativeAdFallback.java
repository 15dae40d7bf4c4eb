package sdk.vivo.ads;

/**
 * Handed in by the game. Returning true means the game shows that ad itself; for an interstitial
 * it must then call onClose when the ad ends.
 */
public interface NativeAdFallback {
    /**
     * Returning false hands this interstitial to the SDK instead.
     */
    boolean showInterstitial(CloseCallback closeCallback);

    boolean showBanner();
}
