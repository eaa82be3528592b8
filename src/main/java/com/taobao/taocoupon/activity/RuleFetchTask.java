/*
 * Fetches the store's rules off the main thread, then fills the activity on the main thread. It
 * stores the rule and a copy, sets the three text fields, and builds one settings object per
 * panel, each given its summary view. A non-zero error code shows the error and stops, so the
 * panels stay unbuilt.
 */
package com.taobao.taocoupon.activity;

import android.os.AsyncTask;

import com.taobao.taocoupon.api.ShopInfoFetcher;
import com.taobao.taocoupon.model.CouponItem;
import com.taobao.taocoupon.takeout.CashRule;
import com.taobao.taocoupon.takeout.OrderTypeSettings;
import com.taobao.taocoupon.takeout.SupportRule;
import com.taobao.taocoupon.takeout.TakeoutAmountRule;

/**
 * Loads the store's rules into the main tile and builds each panel with its summary; the title
 * buttons work once the rules are in.
 */
class RuleFetchTask extends AsyncTask<Void, Void, CouponItem> {

	final TakeoutRuleActivity activity;

	RuleFetchTask(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	protected CouponItem doInBackground(Void... params) {
		return new ShopInfoFetcher().fetchShopInfo(activity.shop.getShopId());
	}

	@Override
	protected void onPostExecute(CouponItem rule) {
		if (rule.getErrorCode() != 0) {
			activity.showLoadError(rule);
			return;
		}
		activity.rule = rule;
		activity.originalRule = CouponItem.copy(rule);
		activity.phoneEdit.setText(rule.mobile);
		activity.limitEdit.setText(String.valueOf(rule.minimumAmount));
		activity.aheadEdit.setText(String.valueOf(rule.earlyMinutes));

		activity.shipFeeSettings = new TakeoutAmountRule(activity, activity.amountTile, rule.deliveryAmount, rule.fullAmount);
		// The fee panel also receives the minimum order amount that limitEdit shows.
		activity.shipFeeSettings.setMinAmount(rule.minimumAmount);
		activity.shipFeeSettings.setSummaryView(activity.shipAmountDesc);
		activity.deliverySettings = new SupportRule(activity.supportTile, rule.supportDays);
		activity.deliverySettings.setSummaryView(activity.supportDesc);
		activity.cashSettings = new CashRule(activity.cashTile, rule.useCod);
		activity.cashSettings.setSummaryView(activity.cashDesc);
		activity.orderTypeSettings = new OrderTypeSettings(activity, activity.deliveryTile, rule.timeRanges);
		activity.orderTypeSettings.setSummaryView(activity.shipTimeDesc);
		// Runs last, so the title buttons act only once every settings object exists; an error
		// return never reaches this call.
		activity.bindTitleButtons();
	}
}
