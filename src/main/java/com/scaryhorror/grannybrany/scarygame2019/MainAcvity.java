package com.scaryhorror.grannybrany.scarygame2019;

import android.content.res.Configuration;
import android.os.Bundle;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;

/**
 * The game's Activity, opened by SplashActivity or PaySlap. It starts the SDK the way the game
 * does: Unity callbacks go to the object "SDKLinkUI".
 */
public class MainAcvity extends SDKMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        GPSDK.initAPI(this, landscape, null, "SDKLinkUI");
    }
}
