// Stand-in for the IronSource SDK's integration check, which no registry serves: no ad network
// is integrated here, so it only logs that it was asked.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration: stand-in SDK, no ad network integrated");
    }
}
