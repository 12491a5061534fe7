/*
 * An Activity with one private static helper that ignores its argument and returns an empty
 * string.
 */
package com.games.gp.sdk;

import android.app.Activity;

public class MainActivity extends Activity
{
    private static String printKeyHash(Activity activity) {
        return "";
    }
}
