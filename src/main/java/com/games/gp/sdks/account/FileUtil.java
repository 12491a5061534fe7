package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File, stream and zip helpers.
 */
public class FileUtil {

	/**
	 * Unpacks the zip asset assetName into destDir. Failures are logged; what was written stays.
	 */
	public static void unZip(Context c, String assetName, String destDir) {
		InputStream in = null;
		try {
			in = c.getAssets().open(assetName);
			unzipStream(in, destDir);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			close(in);
		}
	}

	/**
	 * Unpacks the zip file zipFile into destDir. Failures are logged; what was written stays.
	 */
	public static void Unzip(String zipFile, String destDir) {
		InputStream in = null;
		try {
			in = new FileInputStream(zipFile);
			unzipStream(in, destDir);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			close(in);
		}
	}

	private static void unzipStream(InputStream in, String destDir) throws IOException {
		File dir = new File(destDir);
		dir.mkdirs();
		ZipInputStream zis = new ZipInputStream(in);
		ZipEntry entry;
		byte[] buffer = new byte[8192];
		while ((entry = zis.getNextEntry()) != null) {
			File out = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				out.mkdirs();
				continue;
			}
			out.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(out);
			try {
				int n;
				while ((n = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, n);
				}
			} finally {
				fos.close();
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text. The stream is left open.
	 */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * The hidden config (cha.chg, adDefaultConfig) has no decoder here, so this always throws and
	 * every reader keeps its default.
	 */
	public static String readEncrypt(String s, int key) throws IOException {
		throw new IOException("no decoder for the hidden config");
	}

	/**
	 * Reads the whole file as UTF-8 text; throws when it cannot be read.
	 */
	public static String readFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			return read(in);
		} finally {
			close(in);
		}
	}

	public static void sureDirExists(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * The last path segment without query. Example: "https://a.b/p/award.zip?v=2" gives
	 * "award.zip".
	 */
	public static String getFileNameFromDownloadUrl(String url) {
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Logger.printStackTrace(e);
			}
		}
	}
}
