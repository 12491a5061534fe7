package com.games.gp.sdks.analysis;

import com.games.gp.sdks.ad.util.DataCenter;

public class Analystics {
    private static Analystics Instance = new Analystics();

    private Analystics() {
    }

    /**
     * send data
     *
     * @param cat   cat
     * @param act   act
     * @param label label
     */
    public static void Send(String cat, String act, String label) {
    }

    public static void SendCampaignLog(String compaign) {

    }

    public static void sendCallCharge(String itemName,
                                      String price) {
    }

    public static void sendChargeSuccess(String itemName,
                                         String price) {
    }

    /**
     * send event
     *
     * @param cat
     * @param act
     * @param stepId
     */

    public static void sendStreamEvent(String cat, String act, int stepId) {
        // A step-1 event goes past this check only while isFirstGame holds, that is, with a launch
        // count of 0 or 1.
        if (stepId == 1 && !DataCenter.isFirstGame()) {
            return;
        }
    }

    public static void sendViewCharges(String itemName, String price) {
    }
}
