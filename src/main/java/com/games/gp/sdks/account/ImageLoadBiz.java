package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images of the SDK's ads, and the web page files kept for its pages.
 */
public class ImageLoadBiz {

	/**
	 * Deletes the unpacked web pages, so the next unpack starts from a clean folder.
	 */
	public void removeWebPageRecord(Context c) {
		deleteChildren(new File(WebPageDownLoader.getWebPagePath(c)));
	}

	/**
	 * The image at imgUrl, or null when it cannot be downloaded or decoded.
	 */
	public Bitmap loadBitmap(String imgUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteChildren(f);
			}
			f.delete();
		}
	}
}
