/* Stand-in for the IronSource mediation SDK (not the real one): only the members this project calls.
 * The stand-in's loads and shows never fail, so it never builds an IronSourceError. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
