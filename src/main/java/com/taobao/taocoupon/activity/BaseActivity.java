/*
 * Base for the app's activities. A shared static list tracks every live instance: onCreate adds
 * it, onDestroy removes it, and finishAllActivities finishes each one and empties the list.
 * Lifecycle hooks report statistics under the name from getPageName: session and page creation in
 * onCreate, beginPage in onResume, endPage in onPause, and destroyPage plus stopSession in
 * onDestroy. The overridden startActivity and startActivityForResult slide the next screen in from
 * the right. When exitOnBack is set, leaving the app by the back key takes two presses.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.util.StatisticsHelper;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.LoadError;

import java.util.LinkedList;

/**
 * Activity基础类
 */
public abstract class BaseActivity extends FragmentActivity {
	
	/**
	 * Raw, unsynchronized list shared by every subclass, holding each created and not yet
	 * destroyed instance in creation order.
	 */
	public static LinkedList activityStack = new LinkedList();
	
	/** 关闭所有活动 */
	public static void finishAllActivities() {
		// The cast is unchecked. finish() only schedules destruction, so the later onDestroy
		// removals do not run inside this loop. After clear() they find nothing to remove.
		for (Activity act : (LinkedList<Activity>) activityStack) {
			act.finish();
		}
		activityStack.clear();
	}
	
	/** 结束App */
	public static void killApp() {
		finishAllActivities();
		// Runs after every tracked activity has been asked to finish, then ends the process with
		// status 0.
		System.exit(0);
	}
	/** 返回键是否退出应用 */
	protected boolean exitOnBack = false;
	/**
	 * Creation time in milliseconds, set in onCreate.
	 */
	protected long startTime=0;

	/**
	 * Used as the key for every StatisticsHelper page call, so it must return the same value
	 * across the whole lifecycle.
	 */
	protected abstract String getPageName();

	/** 设置控件的字符串 */
	protected void setTextById(int ID, String content) {
		TextView textView = (TextView) findViewById(ID);
		if (textView != null) {
			textView.setText(content);
		}
	}

	/**
	 * 启动一个Activity，带入场或出场动画显示效果。 参数anim为true，表示有切换动画
	 * 
	 * @param intent
	 * @param anim
	 */
	public void startActivityWithAnim(Intent intent, final boolean anim) {
		// Calls super directly, which bypasses this class's startActivity override and its
		// right-slide. The left-slide pair is applied only when anim is true.
		super.startActivity(intent);
		if (anim) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	/**
	 * 设置Activity标题
	 * 
	 * @param title
	 */
	/**
	 * Shows a failed result's message; an expired session opens the login screen, which returns
	 * here under request 5.
	 */
	protected void showLoadError(LoadError result) {
		ToastUtil.show(this, result.getErrorMessage(), true);
		// For code -7 the toast is shown first, then login opens with extra "f" = true.
		// TakeoutShopMainActivity.onActivityResult checks request 5 to rebuild its menu.
		if (result.getErrorCode() == -7) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("f", true);
			startActivityForResult(intent, 5);
		}
	}

	protected void setTitleText(String title) {
		TextView titleTV = (TextView) findViewById(R.id.title_text);
		if (titleTV != null && title != null) {
			titleTV.setText(title);
		}
		Button title_back = (Button) findViewById(R.id.title_back);
		// Replaces any earlier listener on title_back. The lookup is used unguarded, so every
		// layout calling this needs a title_back button.
		title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
	}

	/**
	 * 结束当前Activity。 参数anim为true，表示有切换动画
	 * 
	 * @param anim
	 */
	public void finishWithAnim(final boolean anim) {
		super.finish();
		if (anim) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	protected void showViewById(int ID) {
		View view = (View) findViewById(ID);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void setExitOnBack(boolean quit) {
		exitOnBack = quit;
	}

	/** 返回键按下次数 */
	int backPressCount = 0;

	@Override
	public void onBackPressed() {
		if (exitOnBack) {
			// The first press only shows the hint, arms the count and starts ExitResetThread, then
			// returns without leaving. A press while the count is 1 calls killApp. With exitOnBack
			// off, control falls through to the normal back handling.
			if(backPressCount == 0) {
				ToastUtil.show(this, getString(R.string.action_tips_exit_hint), false);
				backPressCount = 1;
				Thread resetThread = new ExitResetThread(this);
				resetThread.start();
				return;
			}else {
				//点过了，真的退出吧
				killApp();
			}
		}
		super.onBackPressed();
	}

	protected void hideViewById(int ID) {
		View view = (View) findViewById(ID);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/** 拦截键码176的抬起事件 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_SETTINGS) ? true : super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		// Each subclass starts with double-press exit off. A subclass that wants it calls
		// setExitOnBack(true) after super.onCreate, as TakeoutShopListActivity does.
		this.setExitOnBack(false);
		StatisticsHelper.startSession(this.getApplicationContext());
		StatisticsHelper.createPage(getPageName());
		activityStack.add(this);
	}
	
	@Override
	protected void onDestroy() {
		StatisticsHelper.destroyPage(getPageName());
		StatisticsHelper.stopSession();
		super.onDestroy();
		// Removed after super.onDestroy. If finishAllActivities already cleared the list, this
		// removes nothing.
		activityStack.remove(this);
	}

	@Override
	protected void onPause() {
		// 结束页面
		StatisticsHelper.endPage(getPageName());
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开始页面统计
		StatisticsHelper.beginPage(getPageName());
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every forward navigation through this method gets the right-slide pair.
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
