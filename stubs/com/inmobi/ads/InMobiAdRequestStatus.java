/* Stand-in for the InMobi SDK (not the real one): only the members this project calls.
 * The stand-in's loads never fail, so it never builds an InMobiAdRequestStatus. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private String message;

    public String getMessage() {
        return message;
    }
}
