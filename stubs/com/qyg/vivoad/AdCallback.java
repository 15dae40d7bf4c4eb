// Stand-in for the vivo ad SDK wrapper's callback (not served by any registry).
package com.qyg.vivoad;

public interface AdCallback {
    void showSuccess();

    void showFailed(String msg);

    void videoReward();

    void close();
}
