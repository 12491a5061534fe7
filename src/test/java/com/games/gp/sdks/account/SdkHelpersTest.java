package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.ad.AdSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** The help/about texts and the common URL parameters every server call rests on. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = activity;
        SdkState.set(AdSDKApi.class, "mActivity", activity);
    }

    @Test
    public void helpAndAboutAreCutFromTheAsset() {
        // assets/helpabout: "help=Tap the screen to play. Avoid the monsters and find the way out.about=Version 1.0end"
        assertEquals("Tap the screen to play. Avoid the monsters and find the way out.", GPSDK.gethelpstr());
        assertEquals("Version 1.0", GPSDK.getaboutstr());
    }

    @Test
    public void urlConfigAddsTheAccountAndAUuidThatStaysStable() throws Exception {
        User user = new User();
        user.uid = 10007;
        Global.curAccount = user;
        String uuid = Utils.getUuid();
        assertNotEquals(Utils.DEFAULT_UUID, uuid);
        // a new process that lost the cached uuid rebuilds the same one from the saved device record
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        SdkState.set(Utils.class, "mUUID", "");
        assertEquals(uuid, Utils.getUuid());
        // the device's saved random string fills the high half of the low bits, whatever the channel id's hash
        String deviceRandom = RecordUtil.readRecord(activity, "spv_temp", "abc_124");
        assertEquals(deviceRandom.hashCode(), (int) (UUID.fromString(uuid).getLeastSignificantBits() >>> 32));

        UrlUtils urls = UrlUtils.getInstance(activity);
        assertEquals("https://aaa.aaa.aaauser/updateUser?&uid=10007&channel_id=unknown&app_id=-1&token=&uuid=" + uuid,
                urls.getUrlConfig("https://aaa.aaa.aaauser/updateUser"));
        // parameters already in the URL are kept, not doubled
        assertEquals("https://api.example/ranks/getRanks?uid=5&token=t&channel_id=unknown&app_id=-1&uuid=" + uuid,
                urls.getUrlConfig("https://api.example/ranks/getRanks?uid=5&token=t"));
    }
}
