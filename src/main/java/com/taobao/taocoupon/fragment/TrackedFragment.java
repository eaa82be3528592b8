/*
 * Base class for the app's page fragments. Each lifecycle callback reports the subclass's
 * getPageName() to StatisticsHelper: create in onCreate, begin in onResume, end in onPause and
 * destroy in onDestroy. recordLastUpdated stores a refresh time for list pages.
 */
package com.taobao.taocoupon.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.util.StatisticsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TrackedFragment extends Fragment {

	protected abstract String getPageName();

	/**
	 * Saves the current local time, formatted yyyy-MM-dd HH:mm:ss with US locale, under key in the
	 * default shared preferences. It returns that time after the last-updated prefix string.
	 * commit() writes synchronously.
	 */
	public String recordLastUpdated(String key) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		String r = format.format(new Date());
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit()
				.putString(key, r).commit();
		return new StringBuilder(getString(R.string.prefix_lastupdated_hint)).append(r)
				.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsHelper.createPage(getPageName());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsHelper.beginPage(getPageName());
	}

	@Override
	public void onPause() {
		// End and destroy are reported before the super call, while begin and create come after
		// it, so the tracked span sits inside the fragment's own lifecycle.
		StatisticsHelper.endPage(getPageName());
		super.onPause();
	}

	@Override
	public void onDestroy() {
		StatisticsHelper.destroyPage(getPageName());
		super.onDestroy();
	}
}
