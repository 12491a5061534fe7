package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Sysgetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's log lines (com.libchina.projectsdk.ads.Debug adds them), kept in memory until flush
 * writes them out. At most MAX_LINES are kept; older lines are dropped first.
 */
public class LogCache {

    private static final int MAX_LINES = 1000;
    private static final String LOG_FILE = "sdk_log.txt";

    private static final List<String> lines = new ArrayList<String>();

    public static void add(String line) {
        synchronized (lines) {
            if (lines.size() >= MAX_LINES) {
                lines.remove(0);
            }
            lines.add(line);
        }
    }

    /**
     * Appends the cached lines to Sysgetter.getPath("log")/sdk_log.txt and clears the cache. When
     * the file cannot be written the lines are lost.
     */
    public static void flush() {
        List<String> out;
        synchronized (lines) {
            if (lines.isEmpty()) {
                return;
            }
            out = new ArrayList<String>(lines);
            lines.clear();
        }
        Writer writer = null;
        try {
            File dir = new File(Sysgetter.getPath("log"));
            dir.mkdirs();
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE), true), "UTF-8");
            for (String line : out) {
                writer.write(line);
                writer.write("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
