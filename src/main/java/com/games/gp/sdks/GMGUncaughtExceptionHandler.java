/*
 * Handles uncaught exceptions by ending the process with status 0. The constructor records a start
 * time. crashInfo turns a thread and throwable into a text report: a formatted timestamp with
 * epoch millis, the time elapsed since construction, the thread's name and ID, the message, the
 * stack trace with each cause, and the uid from GPSDK.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.GPSDK;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * gm游戏平台错误信息收集
 */
public class GMGUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Epoch milliseconds at construction; the report's game Time is measured from this value.
	 */
	private long startTime=0;

	public GMGUncaughtExceptionHandler() {
		super();
		this.startTime = System.currentTimeMillis();
	}
	
	private StringBuffer crashInfo(Thread thread, Throwable throwable) {
		StringBuffer sb = new StringBuffer();
		// A null thread or throwable gives an empty buffer, not a partial report.
		if (thread == null || throwable == null) {
			return sb;
		}
		try {
			 long nowTime=System.currentTimeMillis();
			 sb.
			 append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())+":").
			 append(nowTime).
			 append("\n");
			 // For example, a handler built at 1,000 ms that sees a crash at 61,000 ms reports
			 // game Time:60000.
			 sb.append("game Time:").
			 append(nowTime-this.startTime).
			 append("\n");
			 sb.
			 append("problem at thread:").
			 append(thread.getName()+",its ID:"+thread.getId()+"\n");
			 //获取完整exception信息
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				throwable.printStackTrace(pw);
				Throwable cause = throwable.getCause();
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				pw.close();
				String eStr = sw.toString();
			 sb.append("msg:"+throwable.getMessage()).append("\n");
			 sb.append(eStr);
			 sb.append("\n");
			 sb.append("uid:"+ GPSDK.getUid());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return sb;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Every path ends with System.exit(0). A throwable with no stack trace exits before any
		// report is built.
		if ( null == throwable)
		{
			System.exit(0);
		}else if(throwable.getStackTrace()==null){
			 System.exit(0);
		}else {
			crashInfo(thread, throwable).toString();
			System.exit(0);
		}
	}
}
