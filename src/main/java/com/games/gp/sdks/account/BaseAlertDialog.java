/*
 * Dialog base that builds its own layout in code. A titled top bar, a padded center area and a
 * bottom area are stacked in a container 80% of the screen wide. Subclasses reach these areas
 * through the public fields to add content and buttons. The dialog also owns a wait dialog, shown
 * and hidden through the showWaitDialog and hideWaitDialog methods.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Sysgetter;

/**
 * 对话框基础布局,上面的标题，中间的内容，下面的按钮可以自定义
 */
public class BaseAlertDialog extends Dialog {
	private final static RelativeLayout.LayoutParams RL_WRAP_PARENT = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	public Context mContext = null;
	public RelativeLayout rlTop = null;
	public RelativeLayout rlCenter = null;
	public RelativeLayout rlBottom = null;
	public RelativeLayout rlContainer = null;
	private ImageView imgBtnBack = null;
	public TextView tvTitle = null;
	private SDKProgressBarDialog pbWait = null;
	protected SDKDrawableUtil util = null;

	/**
	 * Uses the dialog theme without a title bar and turns off dismissal on outside touches.
	 * setWidget runs here, so every field it fills is ready once the constructor returns.
	 */
	public BaseAlertDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		loadResource();
		setWidget();
	}

	private void loadResource() {

	}

	/**
	 * Returns the same container it stores in rlContainer. The ids 4108, 4111 and 4114 tie the
	 * layout together: the center sits below the top and the bottom below the center. Changing an
	 * id means changing the matching BELOW rule.
	 */
	private View setWidget() {
		pbWait = new SDKProgressBarDialog(mContext);
		DisplayMetrics dm = Sysgetter.getDisplayMetrics();
		// 最外面的容器
		rlContainer = new RelativeLayout(mContext);
		rlContainer.setBackgroundColor(0xfff7f3e7);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				(int) (dm.widthPixels * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
		rlContainer.setLayoutParams(containerParams);

		// 顶部的容器
		rlTop = new RelativeLayout(mContext);
		rlTop.setId(4108);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/draw_top_bg.png"));
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(topParams);
		// 返回按钮
		imgBtnBack = new ImageView(mContext);

		imgBtnBack.setPadding(0, 0, 0, 0);
		imgBtnBack.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.setMargins(10, 0, 0, 0);
		imgBtnBack.setLayoutParams(backParams);
		// onTouchListener is a field initializer, which runs before this constructor body, so it
		// is already set here.
		imgBtnBack.setOnTouchListener(onTouchListener);
		// Tapping the back image only dismisses this dialog.
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 标题
		tvTitle = new TextView(mContext);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(20);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvParams);

		// needBackKey is called during construction, before a subclass's own fields are set, so an
		// override must not depend on those fields.
		if (needBackKey())
			rlTop.addView(imgBtnBack);
		rlTop.addView(tvTitle);

		// 中间部分的容器
		rlCenter = new RelativeLayout(mContext);
		rlCenter.setPadding(8, 8, 8, 8);
		rlCenter.setId(4111);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.BELOW, 4108);
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlCenter.setLayoutParams(centerParams);

		// 下面的按钮部分布局容器
		rlBottom = new RelativeLayout(mContext);
		rlBottom.setId(4114);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.BELOW, 4111);
		rlBottom.setLayoutParams(bottomParams);

		rlContainer.addView(rlTop);
		rlContainer.addView(rlCenter);
		rlContainer.addView(rlBottom);
		return rlContainer;
	}

	protected boolean needBackKey() {
		return true;
	}

	/**
	 * Shows the pressed background while a touch is down or moving, and clears it on up, cancel,
	 * outside or hover exit. Returning false lets the click listener still fire.
	 */
	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE
					|| event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				v.setBackgroundDrawable(null);
			} else {
				v.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
			}

			return false;
		}
	};

	protected void showToast(String text) {
		SDKGameboxToast.getInstance(mContext).show(text, 100);
	}

	public void hideWaitDialog() {
		pbWait.dismiss();
	}

	public void showWaitDialog() {
		pbWait.show();
	}

	public void showWaitDialog(String message) {
		pbWait.setMessage(message);
		pbWait.show();
	}

	/**
	 * The cancel listener stays set on the shared wait dialog for later shows.
	 */
	public void showWaitDialog(String message,
			DialogInterface.OnCancelListener listener) {
		pbWait.setMessage(message);
		pbWait.setOnCancelListener(listener);
		pbWait.show();
	}

}
