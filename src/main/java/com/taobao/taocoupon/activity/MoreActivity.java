/*
 * Shows the account and app-info screen: onCreate either loads shop info right away or, with no
 * session id, sends the user to login with request code 5, and an OK result with data runs
 * LoadShopInfoTask again from onActivityResult. updateUserView fills the version, nickname and
 * avatar, and registers this activity as the click listener for the logout, version-check,
 * feedback and introduction entries. onClick sends each of those to its action. The version check
 * shows a blocking progress dialog and passes it to UpdateCheckCallback.
 */
package com.taobao.taocoupon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.model.UpdateManager;
import com.taobao.taocoupon.prefs.UserPrefs;
import com.taobao.taocoupon.util.ToastUtil;

@SuppressLint("ShowToast")
public class MoreActivity extends BaseActivity implements View.OnClickListener{
	private int pendingCount = 0;
	private int pendingFlag = 0;

	public void updateUserView(String userImage){
		// This text stays when the package lookup below fails.
		String versionName = "未知";
		try {
			// The lookup is for this app's own package, so NameNotFoundException only leaves the
			// fallback version text in place.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(),PackageManager.GET_UNINSTALLED_PACKAGES);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		setTextById(R.id.more_version, getString(R.string.about_title_version) + versionName);
		TextView name = (TextView) findViewById(R.id.user_nick);
		// With no nickname, the user_nick view keeps whatever text the layout gave it.
		if (ApiConfig.getNick() != null) {
			name.setText(ApiConfig.getNick());
		}

		((TextView) findViewById(R.id.action_logout)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.more_checkversion)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.more_feedback)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.about_introduce_block)).setOnClickListener(this);
				
		ImageView imageView = (ImageView) findViewById(R.id.user_image);
		// A null URL hides the avatar and resets it to the default drawable. With a URL, the view
		// is shown even if the application object is null and no load starts.
		if (userImage != null) {
			TaoCouponApplication app = (TaoCouponApplication) getApplication();
			if (app != null) app.getImageLoader().loadImage(userImage, imageView);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setImageResource(R.drawable.defalut_pictrue);
			imageView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected String getPageName() {
		return "More";
	}

	public void redirectToLogin(){
		ToastUtil.show(this, getString(R.string.login_timeout_error), true);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("f", true);
		// CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task instead of stacking
		// a new one on top of it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 5 is the one onActivityResult checks before reloading the shop info.
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login, or one that returns no Intent, leaves the screen without loaded shop
		// info.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 5) {
				new LoadShopInfoTask(this).execute();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.action_logout: 
				// The stored token is cleared before the login screen opens, and finish removes
				// this screen from the back stack.
				UserPrefs.getInstance(MoreActivity.this).clearToken();
				startActivityWithAnim(new Intent(this, LoginActivity.class), true);
				finish();
				break;
	        case R.id.more_checkversion:
	        	onMoreCheckClicked(view);
	            break;
	        case R.id.more_feedback:
	        	startActivity(new Intent(this, FeedbackActivity.class));
	        	break;
	        case R.id.about_introduce_block:
	        	startActivity(new Intent(this, AboutActivity.class));
	        	break;
			default: return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// redirectToLogin does not return or finish, so the layout setup below still runs; the
		// shop info then loads when the login comes back (onActivityResult).
		if (ApiConfig.getSid() == null) {
			redirectToLogin();
		} else {
			new LoadShopInfoTask(this).execute();
		}
		setContentView(R.layout.activity_more);				
		setTitleText(getString(R.string.more_title));
	}


	public void onIntroduceClicked(View view) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	public void onMoreCheckClicked(View view){
		// ProgressDialog.show already displays the dialog: it is indeterminate and not cancelable,
		// so the user cannot dismiss it and only UpdateCheckCallback, which receives it, holds it.
		ProgressDialog dialog = ProgressDialog.show(this,  getResources().getString(R.string.checking_title), getResources().getString(R.string.checking_wait), true, false);
		dialog.show();
		UpdateManager.checkUpdate(this, new UpdateCheckCallback(this, dialog));
		
	}

	public void onMoreFeedbackClicked(View view){
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
			
	}
}
