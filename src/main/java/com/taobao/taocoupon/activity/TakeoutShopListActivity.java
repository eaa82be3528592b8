/*
 * Shows the current account's takeout shops in a TakeoutStoreFragment and reloads when the sid
 * from ApiConfig differs from the one last shown. refreshShop records that sid, replaces the
 * fragment and starts a ShopSyncService sync. It is called from onCreate, from onNewIntent, and
 * from onResume when the sid changed. The title bar hides back and shows the pop and write-off
 * buttons, and this screen turns on BaseActivity's two-press back exit.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.taobao.taobaocoupon.service.ShopSyncService;
import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.fragment.TakeoutStoreFragment;

/**
 * 外卖商铺列表页
 */
public class TakeoutShopListActivity extends BaseActivity implements
		View.OnClickListener {
	/** 外卖商铺列表 */
	private TakeoutStoreFragment shopFragment = null;
	private String lastSid;
	private FragmentManager fragmentManager;

	/**
	 * True when no sid was recorded or the current one differs. For example, after creation with
	 * sid "a", onResume sees "a" and skips the reload; after a switch to "b" it reloads. If getSid
	 * returns an empty value, every onResume reloads.
	 */
	private boolean hasShopChanged() {
		return TextUtils.isEmpty(lastSid)
				|| !lastSid.equals(ApiConfig.getSid());
	}

	/** 页面名称 */
	@Override
	protected String getPageName() {
		return "TakeoutShopList";
	}

	public void refreshShop() {
		lastSid = ApiConfig.getSid();
		showShopFragment();
	}

	public void showShopFragment() {
		// Each call builds a new fragment instance and replaces the previous one. The four
		// animations are enter, exit, pop-enter and pop-exit.
		fragmentManager = getSupportFragmentManager();
		((FrameLayout) findViewById(R.id.takeout_shop_fragment)).setVisibility(View.VISIBLE);
		shopFragment = TakeoutStoreFragment.newInstance(true);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right);
		fragmentTransaction.replace(R.id.takeout_shop_fragment, shopFragment);
		fragmentTransaction.commit();

		// 触发一次商家数据同步
		ShopSyncService.syncShop(this, ApiConfig.getNick());
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// shopFragment is already set by the time a result arrives, because onCreate calls
		// refreshShop.
		if (reqCode == 120
				&& resCode == Activity.RESULT_OK) {
			shopFragment.onRefresh();
		}
	}

	/** 处理弹出事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_pop: {
			Intent intent = new Intent(this, MoreActivity.class);
			// Goes through BaseActivity's startActivity, so the right-slide applies.
			startActivity(intent);
			break;
		}
		case R.id.title_writeoff:
			startActivity(new Intent(this, WriteOffActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeout_shop_list);

		setTitleText(getString(R.string.action_mystore));
		// 初始化按钮
		Button backBtn = (Button) findViewById(R.id.title_back);
		// INVISIBLE keeps the button's space in the title bar but hides it.
		backBtn.setVisibility(View.INVISIBLE);
		Button popBtn = (Button) findViewById(R.id.title_pop);
		popBtn.setVisibility(View.VISIBLE);
		popBtn.setOnClickListener(this);
		findViewById(R.id.title_writeoff).setOnClickListener(this);

		// 展示商铺切换视图
		refreshShop();
		// Set after super.onCreate, which had reset the flag to false.
		setExitOnBack(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 切换店铺刷新页面
		refreshShop();
	}

	@Override
	protected void onResume() {
		// 如果切换了店铺，需要重新加载参数，刷新页面
		if (hasShopChanged()) {
			refreshShop();
		}
		super.onResume();
	}
}
