// Stand-in for the IronSource SDK's offerwall listener, which no registry serves.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFailed(IronSourceError error);

    void onOfferwallOpened();

    void onOfferwallShowFailed(IronSourceError error);

    void onOfferwallClosed();

    void onOfferwallAvailable(boolean available);
}
