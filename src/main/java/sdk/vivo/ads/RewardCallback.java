/*
 * Two no-argument callbacks for an outcome: success or onFailed.
 */
package sdk.vivo.ads;

public interface RewardCallback {
    void success();

    void onFailed();
}
