// Stand-in for the full-screen ad layer's callback (the maker's other module, not served by any registry).
package sdk.vivo.core;

public interface FullScreenAdCallback {
    void onPrivacyClick();

    void onServiceClick();

    void onOtherClick();

    void onClose();
}
