// Stand-in for the Metrix analytics SDK 0.x (ir.metrix.sdk), which no registry serves. Written from
// the app's callers: it sends nothing anywhere. The application and the Metrix app id.
package ir.metrix.sdk;

import android.content.Context;

public class MetrixConfig {
    private final Context context;
    private final String appId;

    public MetrixConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
