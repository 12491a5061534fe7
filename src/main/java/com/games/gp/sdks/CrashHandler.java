/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, writes a
 * report file and then kills the process. init saves the previous default handler and replaces it
 * with this instance. uncaughtException calls handleException, which fills the shared infos map
 * from package info and Build fields; saveCrashInfo2File then joins infos, the full cause chain
 * and a logcat dump and writes them under the app's external files "Crash" directory. The saved
 * handler is reached only for a null throwable, because handleException returns false only then.
 * Both steps read the Context from AdSDKApi.GetContext() and skip their context-based work when it
 * is null.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.ad.AdSDKApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	// CrashHandler实例
	private static  CrashHandler INSTANCE = new CrashHandler();
	 // 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 用来存储设备信息和异常信息
	private Map<String, String> infos = new HashMap<String, String>();

	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// The instance is created eagerly when the class loads; it only receives crashes after
		// init has been called on it.
		return INSTANCE;
	}


	/**
	 * 自定义错误处理,收集错误信息并写入日志文件.
	 *
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		Log.e("Unity","handleException:"+ex);
		// Returning false here is the only way uncaughtException passes a crash on to the saved
		// default handler.
		if (ex == null) {
			return false;
		}
		// 收集设备参数信息
		collectDeviceInfo();
		// This returns true even when saveCrashInfo2File wrote nothing; the name it returns is not
		// used here.
		saveCrashInfo2File(ex);
		return true;
	}

	/**
	 * Returns the file name once the try block completes, an empty string when there is no
	 * Context, and null when anything in the try throws.
	 */
	private String saveCrashInfo2File(Throwable ex) {


		Context ctx=AdSDKApi.GetContext();
		if(ctx==null)
			return "";

		StringBuffer sb = new StringBuffer();
		// infos is never cleared, so each call reuses entries from earlier collections; a key that
		// is put again is overwritten rather than duplicated.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);

		//获取完整exception信息
		ex.printStackTrace(printWriter);
		// The top-level trace already contains its "Caused by" sections; this loop then prints
		// each cause's full trace again after it.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		sb.append("\n");//换行
		sb.append("\n");//换行

		// readLogs also clears the logcat buffer after reading it, so a second crash report only
		// holds lines logged since this one.
		sb.append(readLogs());//打印进程日志

		try {
			long timestamp = System.currentTimeMillis();
			// The name takes the form game-crash-<yyyy-MM-dd_HH-mm-ss>-<epoch millis>.log; both
			// parts come from the clock, read at two separate moments.
			String time = formatter.format(new Date());
			// game-crash-time-timestamp
			String fileName = "game"+"-"+"crash"+"-"+time + "-"+timestamp + ".log";
			// 写入SD卡  创建错误日志文件  Android/data/包名/files/Crash路径中
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// If the directory lookup or anything after it throws, control goes to the catch
				// below and the method returns null.
				File externalFilesDir = ctx.getExternalFilesDir("Crash");
				String crashDir= externalFilesDir.getAbsolutePath();
				File path = new File(crashDir);
				if(path!=null && !path.exists()){
					path.mkdirs();
				}

				// try-with-resources closes the stream even when the write fails; the text is
				// encoded with the platform default charset.
				try (FileOutputStream fos = new FileOutputStream(crashDir+"/"+fileName)) {
					fos.write(sb.toString().getBytes());
					Log.e("Unity", "message:"+sb.toString());
				}
			}
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}


	/**
	 * 收集设备参数信息
	 *
	 */
	public void collectDeviceInfo() {
		try {
			// Without a Context only the version entries are skipped; the Build fields below are
			// still collected.
			Context ctx=AdSDKApi.GetContext();
			if(ctx==null)
				return;

			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			if (pi != null) {
				// A null versionName is stored as the four-character text "null", so the map never
				// holds a null value.
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (Throwable e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		// Each declared field is read with a null receiver, as for static fields. A field whose
		// read or toString throws is logged and skipped, and the remaining fields are still
		// recorded.
		Field[] fields = Build.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 初始化
	 *
	 */
	public void init() {
		Log.e("Unity","crash handler init");
		// The handler saved here is the one uncaughtException falls back to, so it must be read
		// before this instance replaces it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}


	/**
	 * Runs "logcat -d -v time", which dumps the current buffer with timestamps and then exits, and
	 * joins the lines with newlines. It then runs "logcat -c" to clear the buffer. Returns "empty"
	 * if clearing or closing the reader throws. If the dump itself fails, the error is printed and
	 * whatever was read so far is returned.
	 */
	public String readLogs() {
		ArrayList<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		commandLine.add("-d");
		commandLine.add("-v");
		commandLine.add("time");

		final ArrayList<String> clearLog = new ArrayList<String>();
		clearLog.add("logcat");
		clearLog.add("-c");

		StringBuilder logBuilder = new StringBuilder();
		try {
			BufferedReader in = null;
			Process process = null;
			String line = null;
			try {
				process = Runtime
						.getRuntime()
						.exec(commandLine.toArray(new String[commandLine.size()]));
				in = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// The loop ends when the logcat process closes its output, which the -d flag makes
				// it do after the dump.
				while ((line = in.readLine()) != null) {
					logBuilder.append(line).append("\n");
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					in.close();
				}
				if (process != null) {
					process.destroy();
				}
				// 读取后清空日志缓冲区
				try {
					// The clear command is only started and is not waited for, so the buffer may
					// still be clearing when this method returns.
					Runtime.getRuntime()
							.exec(clearLog.toArray(new String[clearLog.size()]));
				} catch (Throwable t) {
					t.printStackTrace();
					return "empty";
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return "empty";
		}

		// txt stays "empty" only when building the string throws.
		String txt="empty";
		try {
			txt = logBuilder.toString();
		}catch (Throwable e){
			e.printStackTrace();
		}
		return txt;

	}




	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("Unity","uncaughtException");
		// With a non-null throwable, or when no previous handler was saved, control goes to the
		// else branch and the process ends.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果自定义的没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The crashing thread sleeps three seconds before the kill. System.exit(1) after
				// it is a second exit path in case the kill does not end the process.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

}
