package sdk.vivo.ads;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The ad configuration that a game's backend hands out, read once from ad_config.properties on the
 * classpath. An empty id means that ad is not configured.
 */
public class RemoteAdConfig {
    /**
     * Package-private so AdConfigChecker and the tests can read, clear and overwrite it in place.
     */
    final Properties properties = new Properties();

    private RemoteAdConfig() {
        try (InputStream in = RemoteAdConfig.class.getClassLoader().getResourceAsStream("ad_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("ad_config.properties", e);
        }
    }

    /**
     * The file is read on first use of INSTANCE, once per class loader. If reading throws, that
     * use fails with ExceptionInInitializerError and later ones with NoClassDefFoundError.
     */
    public static class Holder {
        public static final RemoteAdConfig INSTANCE = new RemoteAdConfig();
    }

    public String getAppId() {
        return properties.getProperty("appId", "");
    }

    public String getInterstitialId() {
        return properties.getProperty("interstitialId", "");
    }

    public String getRewardId() {
        return properties.getProperty("rewardId", "");
    }

    public String getBannerId() {
        return properties.getProperty("bannerId", "");
    }

    public String getFloatIconId() {
        return properties.getProperty("floatIconId", "");
    }

    public String getServiceContact() {
        return properties.getProperty("serviceContact", "");
    }
}
