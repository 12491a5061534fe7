package com.games.gp.sdks.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Offers a new version of the game (all-param's checkVersion).
 */
public class GameUpdateUtil {

	/**
	 * is_update value of a forced update: the dialog cannot be dismissed.
	 */
	private static final int FORCE_UPDATE = 1;

	private static GameUpdateUtil instance = null;
	private Context mContext;

	private GameUpdateUtil(Context context) {
		mContext = context;
	}

	public static GameUpdateUtil getInstance(Context context) {
		if (instance == null || instance.mContext != context) {
			instance = new GameUpdateUtil(context);
		}
		return instance;
	}

	/**
	 * Shows the offer on the main thread. Download opens downloadUrl with ACTION_VIEW. A forced
	 * update (updateType 1) has no cancel button and stays open after Download; other types can
	 * be cancelled.
	 */
	public void updateGame(final String downloadUrl, final int updateType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final boolean force = updateType == FORCE_UPDATE;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("New version");
				builder.setMessage("A new version of the game is available.");
				builder.setCancelable(!force);
				builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.startIntent(mContext, Uri.parse(downloadUrl), null);
					}
				});
				if (!force) {
					builder.setNegativeButton("Cancel", null);
				}
				AlertDialog dialog = builder.create();
				dialog.show();
				if (force) {
					// 强制更新：点击下载后对话框不关闭
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Tools.startIntent(mContext, Uri.parse(downloadUrl), null);
								}
							});
				}
			}
		});
	}
}
