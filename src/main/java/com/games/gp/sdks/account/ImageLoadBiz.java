package com.games.gp.sdks.account;

import android.content.Context;

import java.io.File;

/**
 * Web page files kept for the SDK's pages.
 */
public class ImageLoadBiz {

	/**
	 * Deletes the unpacked web pages, so the next unpack starts from a clean folder.
	 */
	public void removeWebPageRecord(Context c) {
		deleteChildren(new File(WebPageDownLoader.getWebPagePath(c)));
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
