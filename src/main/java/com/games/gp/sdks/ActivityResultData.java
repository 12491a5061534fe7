package com.games.gp.sdks;

import android.content.Intent;

/**
 * The three values of one Activity.onActivityResult, handed on by SDKMainActivity.
 */
public class ActivityResultData {
	public int requestCode;
	public int resultCode;
	public Intent intent;

	public ActivityResultData(int requestCode, int resultCode, Intent intent) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.intent = intent;
	}
}
