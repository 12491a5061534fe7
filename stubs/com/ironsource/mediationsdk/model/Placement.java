/* Stand-in for the IronSource mediation SDK (not the real one): only the members this project calls. */
package com.ironsource.mediationsdk.model;

public class Placement {

    private final int placementId;

    public Placement(int placementId) {
        this.placementId = placementId;
    }

    public int getPlacementId() {
        return placementId;
    }
}
