package sdk.vivo.ads;

import android.app.Activity;

/**
 * Answers the switches and delays of the ad configuration held by RemoteAdConfig.
 */
public class AdConfigChecker {
    private static AdConfigChecker instance;

    private AdConfigChecker() {

    }

    public static AdConfigChecker getInstance() {
        if (instance == null) {
            instance = new AdConfigChecker();
        }
        return instance;
    }

    /**
     * Boolean.parseBoolean: a missing key, or any value but "true" in any case, reads as off.
     */
    public boolean isEnabled(Activity activity, String key) {
        return Boolean.parseBoolean(RemoteAdConfig.Holder.INSTANCE.properties.getProperty(key));
    }

    /**
     * A missing or non-numeric value gives defaultValue.
     */
    public int getInt(Activity activity, String key, int defaultValue) {
        // Values are not trimmed, so "10 " with a trailing space also gives defaultValue.
        try {
            return Integer.parseInt(RemoteAdConfig.Holder.INSTANCE.properties.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
