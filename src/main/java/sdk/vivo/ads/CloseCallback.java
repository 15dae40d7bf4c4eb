/*
 * NativeAdFallback.showInterstitial receives this, and the game calls onClose once its own
 * interstitial ends.
 */
package sdk.vivo.ads;

public interface CloseCallback {
    void onClose();
}
