package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;

/**
 * The game's Activity base: installs the crash handler, asks for the manifest's permissions and
 * hands permission and Activity results on to PermissionUtils, Payment and Facebook.
 */
public class SDKMainActivity extends Activity {

	/** Set by GPSDK.jumpToFBPage before a Facebook group page is opened. */
	public static boolean isJumpToFBGroup = false;

	/** Null when the Facebook SDK is absent. */
	private OnResultListener mFBResultListener = null;

	private final PermissionUtils.PermissionGrant grant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			// CODE_MULTI_PERMISSION when everything asked for is granted, -1 otherwise.
			Logger.i("onPermissionGranted:" + requestCode);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.getInstance().init();
		PermissionUtils.requestMultiPermissions(this, grant);
		mFBResultListener = FacebookShareManager.Init(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, grant);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Payment.HandleActivityResult(requestCode, resultCode, data);
		if (mFBResultListener != null) {
			mFBResultListener.OnResult(resultCode == RESULT_OK, new ActivityResultData(requestCode, resultCode, data));
		}
	}
}
