/*
 * Abstract base for a payment backend that defers every request through the message mechanism it
 * inherits from HandlerAble. Each public entry point packs its arguments into a Message with a
 * private what code and passes it to SendMessage, bundling several arguments into one of the small
 * holder classes when needed. OnHandlerMessage switches on that code, casts obj back and calls the
 * matching hook, which subclasses implement.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks._Callback;

import java.util.List;

public abstract class PayBase extends HandlerAble {

	public static final int REQUEST_BUY = 7901;

	/**
	 * Private what codes; the obj each sender stores must match the cast in OnHandlerMessage, e.g.
	 * MSG_DO_BUY carries a BuyInfo.
	 */
	private static final int MSG_DO_INIT = 0x9001;
	private static final int MSG_DO_BUY = 0x9002;
	private static final int MSG_DO_UPGRADE_MONTH = 0x9004;
	private static final int MSG_DO_CHECK_MULMONTH = 0x9005;
	private static final int MSG_DO_GET_CHARGE_DETAILS = 0x9006;

	public void Buy(BuyInfo obj) {
		Message msg = new Message();
		msg.what = MSG_DO_BUY;
		msg.obj = obj;
		SendMessage(msg);
	}

	/**
	 * The list and the callback travel together in a CheckMulMonthInfo because a Message carries a
	 * single obj.
	 */
	public void CheckMulMonthValidate(List<BuyInfo> infos, PayCallback callback) {
		Message msg = new Message();
		msg.what = MSG_DO_CHECK_MULMONTH;
		CheckMulMonthInfo info = new CheckMulMonthInfo();
		info.callback = callback;
		info.infos = infos;
		msg.obj = info;
		SendMessage(msg);
	}

	protected abstract void dealBuy(BuyInfo obj);

	protected abstract void dealInit(Activity mainActivity);

	protected abstract void doCheckMulMonthValidate(
			List<BuyInfo> infos, PayCallback callback);

	/**
	 * Being final, this always queues; subclasses change the answer by overriding
	 * doGetChargesDetailLogic.
	 */
	public final void doGetChargesDetail(List<BuyInfo> infos,
										 _Callback callback) {
		Logger.e("doGetChargesDetail");
		Message msg = new Message();
		msg.what = MSG_DO_GET_CHARGE_DETAILS;
		GetChargeDetailsInfo info = new GetChargeDetailsInfo();
		info.callback = callback;
		info.infos = infos;
		msg.obj = info;
		SendMessage(msg);
	}

	/**
	 * The default reports null, which Payment turns into an empty result string.
	 */
	public void doGetChargesDetailLogic(List<BuyInfo> infos,
										_Callback callback) {
		if (callback != null) {
			callback.OnResult(null);
		}
	}

	protected abstract void doUpgradeMonthCharge(BuyInfo lastInfo,
												 BuyInfo newInfo, PayCallback callback);

	public abstract boolean onHandleActivityResult(int requestCode,
												   int resultCode, Intent data);

	/**
	 * A what code outside these five cases matches nothing and is ignored.
	 */
	@Override
	protected void OnHandlerMessage(Message msg) {
		switch (msg.what) {
			case MSG_DO_INIT:
				dealInit((Activity) msg.obj);
				break;
			case MSG_DO_BUY:
				dealBuy((BuyInfo) msg.obj);
				break;
			case MSG_DO_UPGRADE_MONTH:
				UpgardeInfo info = (UpgardeInfo) msg.obj;
				doUpgradeMonthCharge(info.oldInfo, info.newInfo, info.callback);
				break;
			case MSG_DO_CHECK_MULMONTH:
				CheckMulMonthInfo cInfo = (CheckMulMonthInfo) msg.obj;
				doCheckMulMonthValidate(cInfo.infos, cInfo.callback);
				break;
			case MSG_DO_GET_CHARGE_DETAILS:
				GetChargeDetailsInfo gInfo = (GetChargeDetailsInfo) msg.obj;
				doGetChargesDetailLogic(gInfo.infos, gInfo.callback);
				break;

		}
	}

	public void upgradeMonthCharge(BuyInfo lastInfo, BuyInfo newInfo,
								   PayCallback callback) {
		Message msg = new Message();
		msg.what = MSG_DO_UPGRADE_MONTH;
		UpgardeInfo info = new UpgardeInfo();
		info.newInfo = newInfo;
		info.oldInfo = lastInfo;
		info.callback = callback;
		msg.obj = info;
		SendMessage(msg);
	}

	/**
	 * Payment.InitPay does not use this and calls dealInit directly.
	 */
	public void InitPay(Activity activity) {
		Message msg = new Message();
		msg.what = MSG_DO_INIT;
		msg.obj = activity;
		SendMessage(msg);
	}

	/**
	 * Holder classes that let a single Message.obj carry a list or a pair of BuyInfo together with
	 * its callback.
	 */
	static class GetChargeDetailsInfo {
		public _Callback callback;

		public List<BuyInfo> infos;
	}

	static class CheckMulMonthInfo {
		public PayCallback callback;

		public List<BuyInfo> infos;
	}

	static class UpgardeInfo {
		public PayCallback callback;
		public BuyInfo newInfo;

		public BuyInfo oldInfo;
	}

}
