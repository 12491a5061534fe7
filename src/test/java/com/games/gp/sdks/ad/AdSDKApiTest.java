/*
 * Runs the ad SDK's public API end to end under Robolectric. Each test starts a GameServer, builds
 * an activity and resets AdController's singleton. initAd then fetches the ad config over HTTP on
 * a background thread and posts the result to the main looper, which the tests drive by hand with
 * idle and idleFor. Results are read back through PushPoolManager's pools, PushController's daily
 * counts, BannerManager and NativeManager, and the bodies the server recorded. Show answers come
 * through a PushAdConfig.Callback whose four methods are captured as strings. System properties
 * point the SDK at an unreachable server or replace the config reply for a single test.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.LoaderPool;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import gameserver.GameServer;

/**
 * The ad SDK against the game-server stand-in and the ad-network stand-ins. Static
 * state of the SDK lives on between tests, so counts are compared with their value before.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSDKApiTest {
    /**
     * Setting this system property to a JSON text makes the getGpAdConfig request receive that
     * text as its reply, as the EU and status tests rely on; tearDown clears it so a reply cannot
     * carry into the next test.
     */
    private static final String CONFIG_REPLY = "gameserver.reply.getGpAdConfig";
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new server per test means server.posted starts empty, so tests can assert absolute
        // request counts such as 1 or 3.
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unanswered consent dialog keeps AdController's loading flag set; start from a fresh
        // controller.
        Field instance = AdController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field null, the next getInstance builds a new controller. The field is
        // looked up by name, so renaming it makes every test fail in setUp with
        // NoSuchFieldException.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(CONFIG_REPLY);
    }

    /**
     * initAd loads the config on its own thread; waits until that load posted to the main thread,
     * then lets the channels start and load (MoPub creates its interstitials 1 s after its init).
     */
    private void initAds() throws Exception {
        AdSDKApi.initAd(activity);
        long end = System.currentTimeMillis() + 10000;
        // Waits while the main looper has nothing queued, that is, until the background load has
        // posted its result. It stops after 10 s of wall time without failing, so a slow load
        // shows up later as failed assertions.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Advances the looper clock 2 s and runs every task due by then; anything the channels
        // schedule further out stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void idle() {
        // Runs only tasks already due and does not advance the looper clock, so delayed reloads
        // and rotations stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> show(int position) {
        // Each callback adds "kind adType" in call order, and idling first lets answers posted to
        // the main thread arrive. An empty list means no callback ran.
        final List<String> answers = new ArrayList<>();
        AdSDKApi.Show(position, new PushAdConfig.Callback() {
            public void OnSuccess(int adType) { answers.add("success " + adType); }
            public void OnFail(int adType) { answers.add("fail " + adType); }
            public void OnSkip(int adType) { answers.add("skip " + adType); }
            public void OnLimit(int adType) { answers.add("limit " + adType); }
        });
        idle();
        return answers;
    }

    private static List<String> list(String... items) {
        List<String> result = new ArrayList<>();
        for (String item : items) {
            result.add(item);
        }
        return result;
    }

    @Test
    public void configFromServerFillsPoolsAndStartsEveryChannel() throws Exception {
        initAds();

        // One init makes exactly one config request.
        assertEquals(1, server.posted("getGpAdConfig").size());
        // These values come from the server's config: position 2 is a video slot and position 5
        // allows one show a day, which the cap test depends on.
        assertEquals(PushType.Video, PushPoolManager.findAdvanceConfig(2).adType);
        assertEquals(1, PushPoolManager.findAdvanceConfig(5).dayMax);
        String[] ready = {"admob", "ironsource", "vungle", "inmobi", "mobvista", "mopub"};
        for (PushItem item : PushPoolManager.getReadysChannel(PushType.AD)) {
            for (int i = 0; i < ready.length; i++) {
                // Each channel name found among the ready AD items nulls its slot, so an all-null
                // array proves all six channels produced a ready item; a repeated name only nulls
                // the same slot again.
                if (item.mChannel.getName().equals(ready[i])) {
                    ready[i] = null;
                }
            }
        }
        assertEquals("[null, null, null, null, null, null]", java.util.Arrays.toString(ready));
        assertFalse(PushPoolManager.getReadysChannel(PushType.Video).isEmpty());
    }

    @Test
    public void showsEachTypeAndCountsTheDay() throws Exception {
        initAds();
        // Each pair is a position and the adType expected in its success answer; the served config
        // maps positions 1 to 4 to types 1 to 4.
        int[][] positionAndType = {{1, 1}, {2, 2}, {3, 3}, {4, 4}};
        for (int[] p : positionAndType) {
            int before = PushController.getAdPlayedTimesToDayAtPosition(p[0]);
            assertEquals("position " + p[0], list("success " + p[1]), show(p[0]));
            // A success must raise that position's count for the day by exactly one.
            assertEquals(before + 1, PushController.getAdPlayedTimesToDayAtPosition(p[0]));
        }
    }

    @Test
    public void overCapAnswersLimitAndUnknownPositionFail() throws Exception {
        initAds();
        assertEquals(list("success 1"), show(5));
        // With a day cap of 1, the second show answers limit with the slot's adType 1 instead of
        // playing.
        assertEquals(list("limit 1"), show(5));
        assertEquals(1, PushController.getAdPlayedTimesToDayAtPosition(5));
        // Position 99 has no config, and the fail answer carries adType 0.
        assertEquals(list("fail 0"), show(99));
    }

    @Test
    public void serverDownUsesCachedConfig() throws Exception {
        initAds();
        // A successful load stores the raw config text under this key; coverParam is a field of
        // the served config, so its presence shows the whole reply was cached.
        String cached = DataCenter.GetStringFromSp("ad_config_cache_pre", "");
        assertTrue(cached.contains("coverParam"));

        server.stop();
        // Nothing listens on port 1 of the loopback address, so the next load fails to connect and
        // must fall back to the cache.
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        ShadowLog.clear();
        AdController.getInstance().loadNetData();
        idle();

        // The controller logs the cached text under the Unity tag after a fixed prefix. Matching
        // the whole cached string shows the cache supplied the config.
        assertTrue(ShadowLog.getLogsForTag("Unity").toString().contains("缓存中读取到配置:" + cached));
        assertEquals(list("success 1"), show(1));
    }

    @Test
    public void replyWithoutStatusOneLetsTheNextLoadAsk() throws Exception {
        initAds();
        System.setProperty(CONFIG_REPLY, "{\"status\":0}");
        AdController.getInstance().loadNetData();
        System.clearProperty(CONFIG_REPLY);
        AdController.getInstance().loadNetData();
        // Three posts: the one from initAds, the one answered with status 0, and one more. The
        // rejected reply did not stop the controller from requesting again.
        assertEquals(3, server.posted("getGpAdConfig").size());
    }

    @Test
    public void euUserIsAskedForConsentOnce() throws Exception {
        JSONObject config;
        try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/game-server.json")) {
            // The "\\A" delimiter makes Scanner return the whole resource as a single token, which
            // is the server's normal getGpAdConfig reply.
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("getGpAdConfig");
        }
        // The same reply with is_eu set to 1, which makes initAds bring up the consent dialog.
        System.setProperty(CONFIG_REPLY, config.put("is_eu", 1).toString());
        initAds();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServerDialog);
        ArrayList<View> decline = new ArrayList<>();
        // The decline button is found by its visible text, so a change to that label breaks this
        // lookup.
        dialog.getWindow().getDecorView().findViewsWithText(decline, "No, thanks", View.FIND_VIEWS_WITH_TEXT);
        decline.get(0).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Declining sets the consent status to false but records that the user was asked.
        assertFalse(AdSDKApi.getGDPRStatus());
        assertTrue(AdSDKApi.getIsAlreadyGDPR());
        // The config is still loaded after a decline.
        assertNotEquals(ADAdvanceConfig.NOT_FOUND, PushPoolManager.findAdvanceConfig(1));

        AdController.getInstance().loadNetData();
        idle();
        assertEquals(2, server.posted("getGpAdConfig").size());
        // A later load posts again but leaves the same dialog as the latest one, so consent is not
        // asked a second time.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    private static int bannerLoops() {
        // Sums mCurrentLoopCount over the ready banner items; each rotation raises the sum by one,
        // so differences count rotations.
        int loops = 0;
        for (PushItem item : PushPoolManager.getReadysChannel(PushType.Banner)) {
            loops += item.mCurrentLoopCount;
        }
        return loops;
    }

    @Test
    public void bannerHidesResumesAndRotatesAndNativeHidesResumes() throws Exception {
        initAds();
        assertEquals(list("success 3"), show(3));
        ViewGroup banner = BannerManager.getBannerContainer();
        assertTrue(BannerManager.isBannerShown());

        BannerManager.HideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        int loops = bannerLoops();
        // Forty seconds is longer than the rotation interval, yet no rotation may happen while the
        // banner is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("no rotation while hidden", loops, bannerLoops());

        BannerManager.ResumeBanner();
        idle();
        assertTrue(BannerManager.isBannerShown());
        // Resuming restarts the rotation timer: nothing after 29 s, one rotation at 30 s, another
        // 30 s later, which puts the served interval at 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(loops, bannerLoops());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("rotates after banner_change_time", loops + 1, bannerLoops());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(loops + 2, bannerLoops());

        // Position 4 is the native slot, and it must hide and resume the same way the banner does.
        assertEquals(list("success 4"), show(4));
        assertTrue(NativeManager.isNativeShown());
        NativeManager.HideNative();
        idle();
        assertEquals(View.GONE, NativeManager.getNativeContainer().getVisibility());
        assertFalse(NativeManager.isNativeShown());
        NativeManager.ResumeNative();
        idle();
        assertTrue(NativeManager.isNativeShown());
    }

    /** Seconds until the next task of the main looper; -1 when none is waiting. */
    private static long nextTaskIn() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // The shadow returns zero when no task is queued. Otherwise the uptime gap is truncated to
        // whole seconds: a task due at 60 500 ms with the clock at 500 ms gives 60.
        return next.isZero() ? -1 : (next.toMillis() - SystemClock.uptimeMillis()) / 1000;
    }

    @Test
    public void loadFailuresReloadAfter60To600SecondsUntilASuccess() {
        // Drains the tasks left from earlier setup so the next scheduled task can only be the
        // reload.
        idle();
        String unit = "reload-test-unit";
        // Consecutive failures of one unit schedule reloads at 60, 180, 360 and 600 s. Each round
        // runs the looper past the delay so the reload fires before the next failure.
        for (long delay : new long[]{60, 180, 360, 600}) {
            LoaderPool.addLoadFail(ChannelType.admob, PushType.AD, unit);
            assertEquals(delay, nextTaskIn());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(delay));
        }
        LoaderPool.addLoadFail(ChannelType.admob, PushType.AD, unit);
        assertEquals("no fifth reload", -1, nextTaskIn());

        // A success resets the unit's failure count, so the next failure is back at 60 s.
        LoaderPool.addSuccessLoad(ChannelType.admob, PushType.AD, unit);
        LoaderPool.addLoadFail(ChannelType.admob, PushType.AD, unit);
        assertEquals("a success starts over", 60, nextTaskIn());
        LoaderPool.addSuccessLoad(ChannelType.admob, PushType.AD, unit);
        assertEquals("a success cancels the reload", -1, nextTaskIn());

        // Two units failing in the same millisecond: a success for one keeps the other's reload.
        boolean sameMillisecond = false;
        // Retries up to 1000 times until both failures fall within one millisecond. Each round
        // starts with a success for both units to clear any earlier state.
        for (int i = 0; i < 1000 && !sameMillisecond; i++) {
            LoaderPool.addSuccessLoad(ChannelType.admob, PushType.AD, "unit-a");
            LoaderPool.addSuccessLoad(ChannelType.admob, PushType.AD, "unit-b");
            long at = System.currentTimeMillis();
            LoaderPool.addLoadFail(ChannelType.admob, PushType.AD, "unit-a");
            LoaderPool.addLoadFail(ChannelType.admob, PushType.AD, "unit-b");
            sameMillisecond = System.currentTimeMillis() == at;
        }
        assertTrue(sameMillisecond);
        LoaderPool.addSuccessLoad(ChannelType.admob, PushType.AD, "unit-a");
        assertNotEquals(-1, nextTaskIn());
    }

    private boolean posted(String type, String result, String site) throws Exception {
        // Scans every addIosLog body: a null type matches any type, while result and site must
        // match exactly. getString throws JSONException if a key is missing, which fails the test.
        for (String body : server.posted("addIosLog")) {
            JSONObject log = new JSONObject(body);
            if ((type == null || log.getString("type").equals(type)) && log.getString("result").equals(result)
                    && log.getString("site").equals(site)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void displayInitNoAdAndErrorLogsReachTheServer() throws Exception {
        initAds();
        // A display log from position 1, a no-ad log from position 99 and an error log; the init
        // logs came from initAds.
        show(1);
        show(99);
        AdLogManager.sendADErrorLog(ChannelType.admob, PushType.Video, "error 3");

        // Logs reach the server from background threads, so the check polls for up to 5 s until
        // all five are present.
        long end = System.currentTimeMillis() + 5000;
        boolean all = false;
        while (!all && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Channel init logs carry site -1, the display log has site 1 with any type, no-ad has
            // result "null" at site 99, and the error log has site 0.
            all = posted("vungle", "init", "-1") && posted("mopub", "init_success", "-1")
                    && posted(null, "ScreenAd", "1") && posted("no_ad", "null", "99")
                    && posted("admob", "error 3", "0");
        }
        // On failure the message shows every log body the server received.
        assertTrue(server.posted("addIosLog").toString(), all);
    }

    /** Calls one of BaseChannel's protected members, as the channel's own SDK listener does. */
    private static Object call(BaseChannel channel, String name, Object... args) throws Exception {
        // Takes the first declared method with a matching name whatever its parameters, so
        // arguments must fit that method exactly or invoke throws.
        for (Method method : BaseChannel.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(channel, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void skippedVideoAnswersSkipAndIsNotCounted() throws Exception {
        initAds();
        BaseChannel admob = ChannelManager.getChannel(ChannelType.admob);
        String unit = "ca-app-pub-0000000000000000/2000000001";
        // Saves the channel's current video object for this unit, because channel state is static;
        // the finally block puts it back.
        Object loaded = call(admob, "getAdView", PushType.Video, unit);
        // A loaded video that stays on screen until the user acts.
        call(admob, "setAdView", PushType.Video, unit, new RewardedVideoAd() {
            public void loadAd(String adUnitId, AdRequest request) { }
            public boolean isLoaded() { return true; }
            public void show() { }
            public String getMediationAdapterClassName() { return null; }
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { }
        });
        try {
            int before = PushController.getAdPlayedTimesToDayAtPosition(2);
            List<String> answers = show(2);
            // The replacement's show() does nothing, so the video stays marked as showing until a
            // listener event arrives.
            assertTrue(admob.getStatus(PushType.Video).mShowing);
            // Reports a skip as the ad network's listener would.
            call(admob, "onAdSkip", unit);
            idle();
            assertEquals(list("skip 2"), answers);
            assertFalse(admob.getStatus(PushType.Video).mShowing);
            // A skip neither answers success nor counts toward the day.
            assertEquals(before, PushController.getAdPlayedTimesToDayAtPosition(2));
        } finally {
            call(admob, "setAdView", PushType.Video, unit, loaded);
        }
    }

    @Test
    public void noConfigAnywhereLoadsAgainAfter30Seconds() throws Exception {
        Field times = PushController.class.getDeclaredField("mReloadConfigTimes");
        times.setAccessible(true);
        // Resets the static retry counter so this test starts from zero retries whatever ran
        // before.
        times.set(null, 0);
        server.stop();
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        // Initialises the preferences store so the cache entry can be emptied before initAd runs;
        // with no server and no cache there is no config anywhere.
        DataCenter.InitSp(activity);
        DataCenter.SetStringToSp("ad_config_cache_pre", "");
        idle();

        AdSDKApi.initAd(activity);
        long end = System.currentTimeMillis() + 10000;
        // Waits for initAd's background failure to schedule the 30 s retry on the main looper.
        while (nextTaskIn() != 30 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("retry scheduled", 30, nextTaskIn());

        // server.posted counts only this new server's requests.
        server = GameServer.start();
        // Running 30 s of looper time fires the retry, which loads again on a background thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        end = System.currentTimeMillis() + 10000;
        while (server.posted("getGpAdConfig").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        end = System.currentTimeMillis() + 10000;
        // The reply is posted back to the main looper, so the loop idles on each pass until the
        // video pool fills.
        while (PushPoolManager.getReadysChannel(PushType.Video).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, server.posted("getGpAdConfig").size());
        assertTrue(DataCenter.GetStringFromSp("ad_config_cache_pre", "").contains("coverParam"));
        assertFalse(PushPoolManager.getReadysChannel(PushType.Video).isEmpty());
    }
}
