package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Logger;

import java.util.List;

/**
 * The "mi" pay logic. Payment registers it only when DataCenter.hasMiPay() finds the Xiaomi
 * payment SDK, which this build does not include, so every request is answered as failed.
 */
public class MiPay extends PayBase {

	private static final String MSG_UNSUPPORTED = "mi pay not supported";

	@Override
	protected void dealInit(Activity mainActivity) {
		Logger.i("MiPay dealInit: " + MSG_UNSUPPORTED);
	}

	@Override
	protected void dealBuy(BuyInfo obj) {
		obj.callback.OnFail(obj.chargeId, MSG_UNSUPPORTED);
	}

	@Override
	protected void doCheckMulMonthValidate(List<BuyInfo> infos, PayCallback callback) {
		callback.OnFail("", MSG_UNSUPPORTED);
	}

	@Override
	protected void doUpgradeMonthCharge(BuyInfo lastInfo, BuyInfo newInfo, PayCallback callback) {
		callback.OnFail(newInfo.chargeId, MSG_UNSUPPORTED);
	}

	@Override
	public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
