/*
 * Main menu for one takeout shop: a four-entry grid and an open/closed status image, both chosen
 * by shop.getOpenStatus(). shop is a static field set from the "ts" extra in onCreate and passed
 * on under the same key to each screen the grid opens. Tapping the status image opens a closed
 * shop through OpenStoreTask, or asks before closing an open one through ShopMenuDialogListener. A
 * login result under request 5 rebuilds the menu and status.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.KeyCount;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.model.PublishResult;

import java.util.ArrayList;

/**
 * 外卖商铺主菜单
 */
public class TakeoutShopMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 外卖商铺 */
	static SearchCondition shop;
	private GridView gridView;
	/**
	 * Assigned in onCreate before initMenuAndStatus, which reads drawables from it.
	 */
	Resources resources = null;
	protected PublishResult shopSettings;

	/**
	 * One listener serves both buttons of the close dialog and tells them apart by the
	 * pressed-button value it receives.
	 */
	DialogInterface.OnClickListener dialogClickListener = new ShopMenuDialogListener(this);
	private ShopGridAdapter menuAdapter;
	
	/**
	 * Status above 0 means open; no shop shows as closed. Item order must match the positions in
	 * onItemClick: 0 orders, 1 items, 2 publish, 3 rules. The closed variants fill the same
	 * positions.
	 */
	private ArrayList buildMenuItems() {
		ArrayList menuItems = new ArrayList();
		if (shop != null && shop.getOpenStatus() > 0) { // 营业状态显示
			menuItems.add(new ShopMenuOrderManageItem(this));
			menuItems.add(new ShopMenuItemManageItem(this));
			menuItems.add(new ShopMenuAddItem(this));
			menuItems.add(new ShopMenuRuleItem(this));
		} else {
			// 歇业状态显示
			menuItems.add(new ShopMenuOrderBgItem(this));
			menuItems.add(new ShopMenuItemManageBgItem(this));
			menuItems.add(new ShopMenuAddItemBgItem(this));
			menuItems.add(new ShopMenuRuleBgItem(this));
		}

		return menuItems;
	}

	private void initMenuAndStatus() {
		// Each call builds a fresh adapter and replaces the grid's previous one.
		menuAdapter = new ShopGridAdapter(this, this, buildMenuItems());
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(this);
		
		ImageView tips = (ImageView) findViewById(R.id.takeout_shop_status_tips_iv);
		ImageView status = (ImageView) findViewById(R.id.takeout_shop_status_iv);

		// 设置开业状态和提示
		Drawable tipsDrawable = null;
		Drawable statusDrawable = null;
		// An open shop gets the close-state tip drawable and the open status background. A closed
		// shop, or no shop, gets the reverse.
		if (shop != null && shop.getOpenStatus() > 0) {
			tipsDrawable = resources.getDrawable(R.drawable.business_bootstrap_state_close);
			statusDrawable = resources.getDrawable(R.drawable.bg_takeout_shop_status_open);
		}else{
			tipsDrawable = resources.getDrawable(R.drawable.business_bootstrap_state_open);
			statusDrawable = resources.getDrawable(R.drawable.bg_takeout_shop_status_close);
		}
		tips.setImageDrawable(tipsDrawable);
		status.setImageDrawable(statusDrawable);
		status.setOnClickListener(this);
	}

	/** 页面名称 */
	@Override
	protected String getPageName() {
		return "TakeoutStoreMain";
	}

	/**
	 * 显示关闭店铺对话框
	 */
	public void showCloseShopDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.action_closeshop));
		builder.setMessage(getString(R.string.action_closeshop_tips));
		builder.setPositiveButton(getString(R.string.action_positive), dialogClickListener);
		builder.setNegativeButton(getString(R.string.action_negtive), dialogClickListener);
		builder.show();
	}

	/**
	 * 返回后刷新菜单和营业状态
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// Request 5 is the login that BaseActivity.showLoadError starts. The rebuild re-reads the
		// current shop status.
		if (reqCode == 5 && resCode == Activity.RESULT_OK) {
			initMenuAndStatus();
		}
	}

	/** 处理按钮点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeout_shop_status_iv:
			// 展示开店,关店对话框; without a shop there is none to open or close
			if (shop == null) {
				break;
			} else if (shop.getOpenStatus() <= 0) {
				// 执行开店操作
				KeyCount params[] = { new KeyCount(shop.getShopId(), 1) };
				OpenStoreTask openTask = new OpenStoreTask(this);
				openTask.execute(params);
			} else {
				// An open shop is closed only after the user confirms in the dialog.
				showCloseShopDialog();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 查找商铺菜单组合视图
		setContentView(R.layout.activity_takeout_shop_main);
		// Static, so each new instance overwrites the value. It is null when the extra is absent.
		shop = (SearchCondition) getIntent().getSerializableExtra("ts");

		//修改商铺名字
		if(shop != null) {
			setTitleText(shop.getName());
		}else {
			setTitleText(getString(R.string.takeout_item_manage));
		}
		// Must precede initMenuAndStatus, which reads drawables from resources.
		resources = getResources();

		initMenuAndStatus();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the orders entry waits for a result, under request 119. Positions outside 0 to 3 do
		// nothing. All starts go through BaseActivity's overrides, so they slide in from the
		// right.
		switch (position) {
		case 0: {
			// 订单列表
			Intent intent = new Intent(this,
					TakeoutOrderListActivity.class);
			intent.putExtra("ts", shop);
			startActivityForResult(intent, 119);
			break;
		}
		case 1: {
			// 商品管理
			Intent intent = new Intent(this,
					TakeoutItemListActivity.class);
			intent.putExtra("ts", shop);
			startActivity(intent);
			break;
		}		
		case 2: {
			// 发布商品
			Intent intent = new Intent(this,
					TakeoutItemPublishActivity.class);
			intent.putExtra("ts", shop);
			startActivity(intent);
			break;
		}
		case 3: {
			// 点击营业规则
			Intent intent = new Intent(this, TakeoutRuleActivity.class);
			// TakeoutRuleActivity reads the shop back from the same "ts" key.
			intent.putExtra("ts", shop);
			startActivity(intent);
			break;
		}
		}
		
	}
}
