// Stand-in for the IronSource SDK's ad placement, which no registry serves.
package com.ironsource.mediationsdk.model;

/**
 * Has no reward amount, unlike the SDK's Placement, which offers getRewardAmount.
 */
public class Placement {
    private final String placementName;
    private final String rewardName;

    public Placement(String placementName, String rewardName) {
        this.placementName = placementName;
        this.rewardName = rewardName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getRewardName() {
        return rewardName;
    }
}
