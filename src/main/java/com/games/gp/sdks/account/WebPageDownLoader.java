/*
 * Unpacks a previously downloaded web page zip, named from its URL, into the web page folder under
 * Sysgetter.getPath, then deletes the zip.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Sysgetter;

import java.io.File;

public class WebPageDownLoader {
	
	private static void delZip(Context context, String downloadUrl) {
		String saveDir = getWebPagePath(context);

		FileUtil.sureDirExists(saveDir);
		String saveFilename = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
		File file = new File(saveDir + saveFilename);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns true after unzipping and deleting the zip, or false when no zip for that URL is
	 * present.
	 */
	public static boolean getWebPage(Context context, String url) {

		String saveDir = getWebPagePath(context);
		FileUtil.sureDirExists(saveDir);

		String saveFilename = FileUtil.getFileNameFromDownloadUrl(url);
		String saveFilenameTemp = saveDir + saveFilename;

		File zip = new File(saveFilenameTemp);

		if (zip.exists()) {

			FileUtil.Unzip(saveFilenameTemp, saveDir);
			delZip(context, url);
			return true;

		}

		return false;

	}

	public static String getWebPagePath(Context context) {
		return Sysgetter.getPath(Constants.getWebPagePath());
	}

}
