/*
 * Builds the views in the constructor with the root hidden. It then starts one background thread,
 * which fetches an ad when none was given, downloads the ad's picture and posts the outcome back
 * to the main thread. On the main thread the dialog either dismisses itself, or stores the link
 * and reveals the root. This means mLinkUrl is only written on the main thread, and only at the
 * moment the picture is shown.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.net.ADNet;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * A full-screen ad: one picture ("imgUrl") that opens its link ("linkUrl") when tapped, and a
 * close button. FullDialog(Context) shows the first ad of ADNet.LoadGMGAd's reply
 * {"status": 1, "data": [{"imgUrl": ..., "linkUrl": ...}, ...]}; GameAdBiz passes its init ad.
 * Nothing is drawn while the picture loads, and the dialog closes itself when there is no ad or
 * the picture cannot be loaded.
 */
public class FullDialog extends Dialog {

	private final Context mContext;
	private final RelativeLayout mRoot;
	private final ImageView mImage;
	/**
	 * Set on the main thread in the same step that reveals the picture.
	 */
	private String mLinkUrl = "";

	public FullDialog(Context context) {
		this(context, null);
	}

	FullDialog(Context context, JSONObject ad) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		int margin = Utils.dip2px(context, 24);

		mRoot = new RelativeLayout(context);
		// Black at alpha 0x99 (153 of 255) dims the screen behind the ad.
		mRoot.setBackgroundColor(0x99000000);
		mRoot.setVisibility(View.INVISIBLE);

		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageParams.setMargins(margin, margin, margin, margin);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.startIntent(mContext, Uri.parse(mLinkUrl), null);
				dismiss();
			}
		});
		mRoot.addView(mImage, imageParams);

		TextView close = new TextView(context);
		close.setText("X");
		close.setTextColor(Color.WHITE);
		close.setTextSize(20);
		// The horizontal padding is half the margin and the vertical padding a quarter of it; a
		// margin of 72 gives 36 and 18.
		close.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mRoot.addView(close, closeParams);

		setContentView(mRoot);
		load(ad);
	}

	private void load(final JSONObject givenAd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on the worker thread because both the ad request and the picture
				// download go over the network.
				JSONObject ad = givenAd == null ? loadGMGAd() : givenAd;
				// A missing imgUrl gives "", which new URL rejects. loadBitmap then returns null,
				// and the dialog closes just as it does when there is no ad.
				final Bitmap bitmap = ad == null ? null : new ImageLoadBiz().loadBitmap(ad.optString("imgUrl"));
				final String linkUrl = ad == null ? "" : ad.optString("linkUrl");
				// Views may only be changed on the main thread, so the result is handed to the
				// main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							Logger.i("FullDialog: no ad");
							dismiss();
							return;
						}
						mLinkUrl = linkUrl;
						mImage.setImageBitmap(bitmap);
						mRoot.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
	}

	/**
	 * The first ad of the server's full-page ads, or null.
	 */
	private JSONObject loadGMGAd() {
		try {
			JSONObject json = new JSONObject(ADNet.getInstance().LoadGMGAd(GPSDK.staIshorizontal));
			// Only status 1 with a non-empty data array gives an ad. A network error, a parse
			// error or a first entry that is not an object is logged, and the method returns null.
			if (json.optInt("status", 0) == 1) {
				JSONArray data = json.optJSONArray("data");
				if (data != null && data.length() > 0) {
					return data.getJSONObject(0);
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}
}
