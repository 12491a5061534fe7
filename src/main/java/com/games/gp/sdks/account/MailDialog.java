/*
 * Builds the screen inside the title, center and bottom areas that BaseAlertDialog provides, then
 * sets the parent's container as the content. The adapter gets a copy of MailBiz's list, so
 * replacing that list does not change the rows while the screen is open. Read marks, however, are
 * looked up again each time a row is drawn. A click goes through openMail to MailBiz.readMail,
 * which stores the mark and recounts; the list is then redrawn and the new count is reported.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import org.json.JSONObject;

import java.util.List;

/**
 * Mail screen opened by GPSDK.showMailDialog: lists each mail's title and text from MailBiz. A
 * click on a mail opens it, marks it read and reports the new unread count through
 * SDKCallbacks.mInf; closing the screen tells SDKCallbacks.mMailListener.
 */
public class MailDialog extends BaseAlertDialog {

	public ListView lvMail = null;
	private MailAdapter adapter = null;

	public MailDialog(Context context) {
		super(context);
		tvTitle.setText("Mail");
		DisplayMetrics dm = Sysgetter.getDisplayMetrics();

		lvMail = new ListView(mContext);
		lvMail.setCacheColorHint(Color.TRANSPARENT);
		// Width of the container less the center padding, half the screen high.
		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(
				(int) (dm.widthPixels * 0.8d) - 16, (int) (dm.heightPixels * 0.5d));
		// On a 1080 by 1920 screen the list is (int) 864.0 - 16 = 848 px wide and 960 px high.
		lvMail.setLayoutParams(lvParams);
		adapter = new MailAdapter(mContext, MailBiz.getInstance().getMails());
		lvMail.setAdapter(adapter);
		lvMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header rows are added, so position indexes the adapter's list directly.
				openMail(adapter.getItem(position));
			}
		});
		rlCenter.addView(lvMail);

		TextView tvClose = new TextView(mContext);
		tvClose.setText("Close");
		tvClose.setTextColor(Color.BLACK);
		tvClose.setTextSize(18);
		tvClose.setPadding(30, 15, 30, 15);
		tvClose.setOnTouchListener(onTouchListener);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((RelativeLayout.LayoutParams) rlBottom.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlBottom.addView(tvClose);

		// Back key, the back button and Close all end in dismiss.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Logger.i("MailDialog closed");
				// The close listener is optional; when none is set, closing only logs.
				if (SDKCallbacks.mMailListener != null) {
					SDKCallbacks.mMailListener.onMailClose();
				}
			}
		});
		setContentView(rlContainer, rlContainer.getLayoutParams());
	}

	private void openMail(JSONObject mail) {
		// The count comes from MailBiz after the mark is written. Opening a mail that is already
		// read therefore writes the mark again and reports an unchanged count.
		int num = MailBiz.getInstance().readMail(mail);
		Logger.i("open mail " + mail.optString("id") + ", never read:" + num);
		// Redraws the rows so the opened mail's title turns from bold to normal.
		adapter.notifyDataSetChanged();
		if (SDKCallbacks.mInf != null) {
			SDKCallbacks.mInf.onMailCountChanged(num);
		}
	}

	/**
	 * One row per mail: the title (bold while unread) over the text.
	 */
	private static class MailAdapter extends AbsBaseAdapter {
		private final List<JSONObject> mails;

		MailAdapter(Context context, List<JSONObject> mails) {
			super(context);
			this.mails = mails;
		}

		@Override
		public int getCount() {
			return mails.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return mails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a new row is built on every call, and the read state is
			// looked up in the records each time.
			JSONObject mail = getItem(position);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(10, 10, 10, 10);

			TextView tvTitle = new TextView(mContext);
			tvTitle.setTextColor(0xff333333);
			tvTitle.setTextSize(18);
			tvTitle.setText(mail.optString("title"));
			// The title is normal once MailBiz has stored a read mark for this mail's id, and bold
			// otherwise.
			tvTitle.setTypeface(null, MailBiz.getInstance().isRead(mail) ? Typeface.NORMAL : Typeface.BOLD);

			TextView tvContent = new TextView(mContext);
			tvContent.setTextColor(0xff666666);
			tvContent.setTextSize(14);
			tvContent.setText(mail.optString("content"));

			row.addView(tvTitle);
			row.addView(tvContent);
			return row;
		}
	}
}
