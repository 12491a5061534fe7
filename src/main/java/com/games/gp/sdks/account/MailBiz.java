package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the mail list that AllParamBiz hands over and counts the mails not yet read. Read marks
 * are kept by mail id as records (RecordUtil), so they survive a restart.
 */
public class MailBiz {

	private static final String READ_FILE = "mail_read_file";

	private static MailBiz _instance;
	private final List<JSONObject> mails = new ArrayList<JSONObject>();

	private MailBiz() {
	}

	public static MailBiz getInstance() {
		if (_instance == null) {
			_instance = new MailBiz();
		}
		return _instance;
	}

	/**
	 * Replaces the kept list; null clears it. Entries that are not objects are skipped.
	 */
	public synchronized void getMailList(JSONArray array) {
		mails.clear();
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject mail = array.optJSONObject(i);
			if (mail != null) {
				mails.add(mail);
			}
		}
		Logger.i("getMailList size:" + mails.size());
	}

	synchronized List<JSONObject> getMails() {
		return new ArrayList<JSONObject>(mails);
	}

	public synchronized int getNeverReadMailNum() {
		int num = 0;
		for (JSONObject mail : mails) {
			if (!isRead(mail)) {
				num++;
			}
		}
		return num;
	}

	boolean isRead(JSONObject mail) {
		return RecordUtil.readLong(Global.gameContext, READ_FILE, mail.optString("id")) == 1;
	}

	/**
	 * Marks the mail read and returns the new unread count.
	 */
	int readMail(JSONObject mail) {
		RecordUtil.writeRecord(Global.gameContext, READ_FILE, mail.optString("id"), 1);
		return getNeverReadMailNum();
	}
}
