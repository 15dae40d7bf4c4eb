/*
 * A single callback, onAdClick, taking no arguments and returning nothing.
 */
package sdk.vivo.ads;

public interface AdClickListener {
    void onAdClick();
}
