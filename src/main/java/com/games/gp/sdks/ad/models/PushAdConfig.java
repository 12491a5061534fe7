package com.games.gp.sdks.ad.models;

/**
 * One show request, from AdSDKApi.Show to AdController and back to the caller's callback.
 */
public class PushAdConfig {
    /**
     * The type of the unit shown (the item's unit type); AdController files the request under it.
     */
    public PushType realAdType = PushType.Null;
    public int position = 0;
    public Callback callback = null;
    public PushItem mItem = null;
    // Layout of banner and native ads: background colour, banner flag, native left-bottom corner
    // and design height (0 keeps the view's own size).
    public int bgColor = 0;
    public int flag = 0;
    public int xOfLeftBottom = 0;
    public int yOfLeftBottom = 0;
    public int height = 0;

    /**
     * Result of a show; each method gets the value of the ad type shown.
     */
    public interface Callback {
        void OnSuccess(int adType);

        void OnFail(int adType);

        void OnSkip(int adType);

        void OnLimit(int adType);
    }
}
