// Stand-in for the Metrix analytics SDK 0.x (ir.metrix.sdk), which no registry serves. Written from
// the app's callers: it sends nothing anywhere.
package ir.metrix.sdk;

public class Metrix {
    private static final MetrixClient CLIENT = new MetrixClient();
    private static MetrixConfig config;

    public static void onCreate(MetrixConfig metrixConfig) {
        config = metrixConfig;
    }

    public static MetrixConfig getConfig() {
        return config;
    }

    public static MetrixClient getInstance() {
        return CLIENT;
    }
}
