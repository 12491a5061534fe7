package com.games.gp.sdks.exit;

/**
 * The exit ad: the image the exit dialog shows and the link a click on it opens.
 */
public class ExitPushItem {
    /** Page or store link of the advertised game; never null for an item of the server's reply. */
    public String linkUrl;
    /** URL of the ad's image. */
    public String imgUrl;
}
