/*
 * Static logging front end using the tag "Unity". v, d, i and w forward to Debug.printI and e
 * forwards to Debug.printE, whatever openLog holds. openLog becomes true through openLogging or
 * when initLog finds a marker file at the path from Sysgetter.getPath. The flag affects only
 * printStackTrace and println.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.util.Log;

import com.libchina.projectsdk.ads.Debug;

import java.io.File;

public class Logger {


    private final static String TAG = "Unity";
    /**
     * Starts false. Only initLog's catch sets it back to false; openLogging and a found marker
     * file set it to true.
     */
    private static boolean openLog = false;

    public static void v(String message) {
        Debug.printI(TAG, message);
    }
    public static void d(String message) {
        Debug.printI(TAG, message);
    }
    public static void i(String message) {
        Debug.printI(TAG, message);
    }

    public static void e(String message) {
        Debug.printE(TAG, message);
    }

    public static void w(String message) {
        Debug.printI(TAG, message);
    }

    public static void initLog(Context context) {
        try {
            // 存在标记文件时开启日志
            if ((new File(Sysgetter.getPath(".aa/aa/aa/aaa.txt"))).exists()) {
                openLog = true;
            }
        } catch (Exception e) {
            // A failure while checking for the marker file leaves logging off, even if it was on
            // before.
            openLog = false;
        }
    }

    public static void openLogging() {
        openLog = true;
    }

    public static void printStackTrace(Exception ex) {

        if (ex == null || ex.getStackTrace()==null) {
            return;
        }

        if (openLog) {
            // When logging is on, an exception with no message prints nothing. When logging is
            // off, the same exception still reaches ex.printStackTrace below.
            if(ex.getMessage()==null){
                return;
            }
            Log.d(TAG, ex.getMessage());
            Log.d(TAG, Log.getStackTraceString(ex));
            ex.printStackTrace();

        }else {
            ex.printStackTrace();
        }
    }


    public static void println(String msg) {
        if (openLog) {
            System.out.println(msg);
        }

    }

    public static void printSku(String value) {
       // SKU details are logged at info level with a "SKUDETAIL:" prefix.
       i("SKUDETAIL:"+value);
    }



}
